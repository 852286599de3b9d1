/*
 * Holds bank figures as plain ints: deposit, available gold, loan, total, borrow limit, minimum
 * deposit and funds available for loans. The accessors only store and return values; nothing here
 * works out total from the other figures or checks that a deposit meets minDeposit.
 */
package org.dravanex.android.mvc.entity.bank;

import org.dravanex.android.mvc.entity.BaseEntity;

public class BankEntity extends BaseEntity {

    private static final long serialVersionUID = 1438730644307313449L;

    /**
     * Every figure is 0 until set, so an entity that was never filled reads as zeros rather than
     * as missing data.
     */
    private int deposit;
    private int availableGold;
    private int loan;
    private int total;
    private int canBorrow;
    private int minDeposit;
    private int availableForLoans;

    public int getCanBorrow() {
        return canBorrow;
    }

    public void setCanBorrow(int canBorrow) {
        this.canBorrow = canBorrow;
    }

    public int getMinDeposit() {
        return minDeposit;
    }

    public void setMinDeposit(int minDeposit) {
        this.minDeposit = minDeposit;
    }

    public int getAvailableForLoans() {
        return availableForLoans;
    }

    public void setAvailableForLoans(int availableForLoans) {
        this.availableForLoans = availableForLoans;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getAvailableGold() {
        return availableGold;
    }

    public void setAvailableGold(int availableGold) {
        this.availableGold = availableGold;
    }

    public int getLoan() {
        return loan;
    }

    public void setLoan(int loan) {
        this.loan = loan;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
