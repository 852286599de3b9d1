/*
 * Plain serializable holder with no logic; the text value and penalty flag stay null and false
 * until set.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * A hero's initiative as the server shows it; the value is text, flagged when under
 * strength penalty.
 */
public class Initiative implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible; changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1075313743497827953L;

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
