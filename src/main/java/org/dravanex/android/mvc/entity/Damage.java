/*
 * Groups the damage of both hands into one serializable value. MainHand and OffHand have the same
 * fields but are separate classes, so each hand's data keeps its own type. The class holds no
 * logic, and nothing links the two hands.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * Damage of the main-hand and off-hand weapons; min and max are text. offHand is null
 * without an off-hand weapon.
 */
public class Damage implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible; each nested class fixes its own as well.
     */
    private static final long serialVersionUID = -284345656342158069L;

    private MainHand mainHand;
    private OffHand offHand;

    public MainHand getMainHand() {
        return mainHand;
    }

    public void setMainHand(MainHand mainHand) {
        this.mainHand = mainHand;
    }

    public OffHand getOffHand() {
        return offHand;
    }

    public void setOffHand(OffHand offHand) {
        this.offHand = offHand;
    }

    /**
     * min and max are text, so nothing here checks that min is not above max.
     */
    public static class MainHand implements Serializable {

        private static final long serialVersionUID = 143365506623489618L;

        private String min;
        private String max;
        private boolean underStrengthPenalty;

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }

        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }
    }

    /**
     * Its fields mirror MainHand's, but it is a distinct type with its own serialVersionUID, and
     * neither class converts into the other.
     */
    public static class OffHand implements Serializable {

        private static final long serialVersionUID = -4390877405407878271L;

        private String min;
        private String max;
        private boolean underStrengthPenalty;

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }

        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }
    }
}
