/*
 * Stores a current and a maximum experience count as plain ints, with no logic.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * Current and maximum experience of a hero or mercenary.
 */
public class Experiance implements Serializable {

    private static final long serialVersionUID = -2074204207402168435L;

    /**
     * Nothing keeps current within 0..max; both are stored as given.
     */
    private int current;
    private int max;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
