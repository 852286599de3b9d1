/*
 * Plain serializable holder with no logic; both fields start as null and false until their setters
 * run.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * A hero's armor as the server shows it; the value is text, flagged when under strength penalty.
 */
public class Armor implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible; changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4140694269160166294L;

    private String value;
    private boolean underStrengthPenalty;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUnderStrengthPenalty() {
        return underStrengthPenalty;
    }

    public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
        this.underStrengthPenalty = underStrengthPenalty;
    }
}
