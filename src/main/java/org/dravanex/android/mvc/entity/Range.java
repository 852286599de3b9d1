/*
 * Serializable bean with two text fields for weapon range, set and read through plain accessors
 * with no validation.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * Range of the hero's main-hand and off-hand weapons, as text; offHand is null without
 * an off-hand weapon.
 */
public class Range implements Serializable {

    private static final long serialVersionUID = -1116489494381964274L;

    private String mainHand;
    private String offHand;

    public String getMainHand() {
        return mainHand;
    }

    public void setMainHand(String mainHand) {
        this.mainHand = mainHand;
    }

    /**
     * Returns null when no off-hand value was set, so callers must check before using it.
     */
    public String getOffHand() {
        return offHand;
    }

    public void setOffHand(String offHand) {
        this.offHand = offHand;
    }
}
