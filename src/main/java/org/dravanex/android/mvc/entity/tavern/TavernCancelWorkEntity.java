/*
 * Holds one int price. A price never set stays 0, which cannot be told apart from a cancellation
 * that costs nothing.
 */
package org.dravanex.android.mvc.entity.tavern;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Answer to a cancel-work request without confirmation: what cancelling costs.
 */
public class TavernCancelWorkEntity extends BaseEntity {

    private static final long serialVersionUID = 4337852078414285506L;

    private int price;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
