/*
 * Drives the bank screen end to end. Each test opens building 8 from a logged-in map and types
 * amounts into the deposit page (action type 0) or the loan page (action type 1). It presses that
 * page's buttons, then polls the bank's table until the gold, deposit and debt it shows match the
 * expected sums. Amounts are read back through value() and compared as NumberUtils.formatResource
 * strings, so the checks follow the screen's own number format. The expected figures assume an
 * account that starts with no deposit and no debt.
 */
package org.dravanex.android.mvc.view.bank;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.utils.NumberUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The bank, opened by tapping its building: deposit, withdraw, borrow, repay and the amount checks. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class BankMainFragmentTest {

    /**
     * Set fresh by openTheBank before every test; all helpers read the pages and the table through
     * it.
     */
    private BankMainFragment bank;

    @Before
    public void openTheBank() throws Exception {
        bank = (BankMainFragment) MapHost.openBuilding(MapHost.logIn(new AppHost()), 8);
        // value() cannot parse the table until it has text, so tests start only once the bag's
        // gold is shown.
        MapHost.runUntil(() -> !amount(R.id.available_gold_amount).isEmpty());
    }

    /** The deposit page (0) or the loan page (1). */
    private BankPageFragment page(int actionType) {
        for (Fragment page : bank.getChildFragmentManager().getFragments()) {
            // Pages are told apart only by their "action_type" argument, not by their order in the
            // child fragment manager.
            if (page.getArguments().getInt("action_type") == actionType) {
                return (BankPageFragment) page;
            }
        }
        throw new AssertionError("no bank page " + actionType);
    }

    /** Types the amount on the page and presses the button. */
    private void press(int actionType, String amount, int button) {
        ((EditText) page(actionType).getView().findViewById(R.id.gold_input_field)).setText(amount);
        page(actionType).getView().findViewById(button).performClick();
    }

    private String amount(int id) {
        return ViewFinder.text(bank.getView(), id);
    }

    private static int value(String shown) {
        // Strips everything but digits before parsing, so a shown "12,500" gives 12500; text
        // holding no digit at all throws NumberFormatException.
        return Integer.parseInt(shown.replaceAll("[^0-9]", ""));
    }

    /** Runs until the bank's table shows the gold in the bag, the deposit and the debt. */
    private void shows(int gold, int deposit, int debt) {
        // Polls instead of asserting at once because the table refreshes after the bank answers;
        // all three cells must match in the same pass.
        MapHost.runUntil(() -> NumberUtils.formatResource(gold).equals(amount(R.id.available_gold_amount))
                && NumberUtils.formatResource(deposit).equals(amount(R.id.deposit_amount))
                && NumberUtils.formatResource(debt).equals(amount(R.id.debt_amount)));
    }

    @Test
    public void depositThenWithdraw() {
        int gold = value(amount(R.id.available_gold_amount));
        int deposit = value(amount(R.id.deposit_amount));
        press(0, "500", R.id.bank_action_deposit_borrow);
        ViewFinder.toast("Deposited 500 gold.");
        shows(gold - 500, deposit + 500, 0);
        // The total is checked against the starting gold plus deposit, because moving 500 from the
        // bag into the deposit leaves their sum unchanged.
        assertEquals(NumberUtils.formatResource(gold + deposit), amount(R.id.total_amount));

        press(0, "500", R.id.bank_action_withdraw_repay);
        ViewFinder.toast("Withdrew 500 gold.");
        shows(gold, deposit, 0);
    }

    @Test
    public void aLoanNeedsTheMinimumDepositAndIsRepaid() {
        int gold = value(amount(R.id.available_gold_amount));
        // nothing to borrow yet: the amount is held to 0
        press(1, "300", R.id.bank_action_deposit_borrow);
        ViewFinder.toast(bank.getString(R.string.enter_positive_values));

        press(0, "500", R.id.bank_action_deposit_borrow);
        // The deposit becomes exactly 500, which holds only when the starting deposit is 0.
        shows(gold - 500, 500, 0);
        press(1, "300", R.id.bank_action_deposit_borrow);
        ViewFinder.toast("Borrowed 300 gold.");
        // Borrowing adds to the bag: gold - 500 + 300 = gold - 200, with a debt of 300.
        shows(gold - 200, 500, 300);

        press(1, "300", R.id.bank_action_withdraw_repay);
        ViewFinder.toast("Repaid 300 gold.");
        // Repaying takes the 300 back out of the bag, so it drops to gold - 500 and the debt
        // returns to 0.
        shows(gold - 500, 500, 0);
        press(0, "500", R.id.bank_action_withdraw_repay);
        shows(gold, 0, 0);
    }

    @Test
    public void amountChecks() {
        int gold = value(amount(R.id.available_gold_amount));
        EditText field = page(0).getView().findViewById(R.id.gold_input_field);
        // more than there is to deposit: the add button holds the amount to the gold in the bag
        field.setText("99999999");
        page(0).getView().findViewById(R.id.add_button).performClick();
        // The add button rewrites the field in formatted form, so the expected text is
        // formatResource(gold), not the raw number.
        assertEquals(NumberUtils.formatResource(gold), field.getText().toString());
        page(0).getView().findViewById(R.id.subtract_button).performClick();
        // One press of the subtract button lowers the field by 1000: a bag of 5,000 gives 4,000.
        assertEquals(NumberUtils.formatResource(gold - 1000), field.getText().toString());

        // past the int range: the buttons leave the amount as typed
        field.setText("99999999999");
        page(0).getView().findViewById(R.id.add_button).performClick();
        // 99999999999 exceeds Integer.MAX_VALUE (2147483647), so the buttons leave the text
        // untouched.
        assertEquals("99999999999", field.getText().toString());

        press(0, "0", R.id.bank_action_deposit_borrow);
        ViewFinder.toast(bank.getString(R.string.enter_positive_values));
        // an empty field does nothing
        ShadowToast.reset();
        press(0, "", R.id.bank_action_deposit_borrow);
        assertEquals("", field.getText().toString());

        // withdrawing more than the deposit: the bank refuses and nothing changes
        press(0, "1000", R.id.bank_action_withdraw_repay);
        ViewFinder.toast("You have not deposited that much.");
        // With a starting deposit of 0, the bag, the deposit and the debt all stay at their
        // starting values.
        shows(gold, 0, 0);
    }
}
