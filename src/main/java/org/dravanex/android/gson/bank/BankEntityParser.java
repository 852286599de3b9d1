/*
 * Copies seven integer fields from a bank response object onto a new BankEntity, one key per
 * setter, with no nested objects or fallbacks.
 */
package org.dravanex.android.gson.bank;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.bank.BankEntity;

public class BankEntityParser extends AbstractEntityParser<BankEntity> {

    /**
     * The element is passed unchanged to the base parser constructor.
     */
    public BankEntityParser(JsonElement element) {
        super(element);
    }

    @Override
    public BankEntity deserializeEntity(JsonObject json) {
        BankEntity entity = new BankEntity();
        int availableForLoans = parseInt(json, "availableForLoans");
        entity.setAvailableForLoans(availableForLoans);
        int deposit = parseInt(json, "deposit");
        entity.setDeposit(deposit);
        int loan = parseInt(json, "loan");
        entity.setLoan(loan);
        int total = parseInt(json, "total");
        entity.setTotal(total);
        // The key goldInTheBag fills availableGold; every other key matches its setter name.
        int availableGold = parseInt(json, "goldInTheBag");
        entity.setAvailableGold(availableGold);
        int canBorrow = parseInt(json, "canBorrow");
        entity.setCanBorrow(canBorrow);
        int minDeposit = parseInt(json, "minDeposit");
        entity.setMinDeposit(minDeposit);
        return entity;
    }

}
