/*
 * Bank operations. Deposit, withdraw, loan and repay each send a single "amount" value to their
 * own "bank/..." route, while refreshBank sends a "buildingId" to the plain "bank" route. Every
 * method passes the task from executeUpdate to updateView with the BankEntityParser class name, so
 * each call's result goes through that parser.
 */
package org.dravanex.android.mvc.controller.bank;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.bank.BankEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class BankController extends AbstractController {

    private static final String BANK = "bank";
    private static final String DEPOSIT = "bank/deposit";
    private static final String WITHDRAW = "bank/withdraw";
    private static final String BORROW = "bank/loan";
    private static final String REPAY = "bank/repay";

    /**
     * Parameter keys shared by the routes. The four amount-based operations all use AMOUNT.
     */
    private static final String AMOUNT = "amount";
    private static final String BUILDING_ID = "buildingId";

    public BankController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * The amount is sent as given through Integer.toString, with no range check here, so -5
     * becomes "-5". The same holds for withdraw, borrow and repay.
     */
    public void makeDeposit(int amount) {
        AsyncTask<String, Integer, String> task = executeUpdate(BankController.DEPOSIT,
            BankController.AMOUNT, Integer.toString(amount));

        updateView(task, BankEntityParser.class.getName());
    }

    public void withdraw(int amount) {
        AsyncTask<String, Integer, String> task = executeUpdate(BankController.WITHDRAW,
            BankController.AMOUNT, Integer.toString(amount));

        updateView(task, BankEntityParser.class.getName());
    }

    public void borrow(int amount) {
        AsyncTask<String, Integer, String> task = executeUpdate(BankController.BORROW,
            BankController.AMOUNT, Integer.toString(amount));

        updateView(task, BankEntityParser.class.getName());
    }

    public void repay(int amount) {
        AsyncTask<String, Integer, String> task = executeUpdate(BankController.REPAY,
            BankController.AMOUNT, Integer.toString(amount));

        updateView(task, BankEntityParser.class.getName());
    }

    /**
     * Takes a building id rather than an amount and targets the base "bank" route with no
     * sub-path.
     */
    public void refreshBank(final int buildingId) {

        AsyncTask<String, Integer, String> task = executeUpdate(BankController.BANK,
            BankController.BUILDING_ID, Integer.toString(buildingId));

        updateView(task, BankEntityParser.class.getName());
    }


}
