/*
 * Holds the state of a tavern work job: whether work is running, a map of named Step entries each
 * with a coef, gold and hours value, the key of the current step, a timer, and gold waiting to be
 * collected. The fields are independent, so nothing ties workingStep to a key that is present in
 * stepsMap, or hasGoldToCollect to goldToCollect being above zero.
 */
package org.dravanex.android.mvc.entity.tavern;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

public class TavernWorkEntity extends BaseEntity {

    private static final long serialVersionUID = 6094494191048002211L;

    private boolean isWorking;
    private Map<String, Step> stepsMap;
    private String workingStep;
    /**
     * Stored as a long, wider than the other numeric fields here; it is 0 until set.
     */
    private long timer;
    private int goldToCollect;
    private boolean hasGoldToCollect;

    public boolean isWorking() {
        return isWorking;
    }

    public void setWorking(boolean isWorking) {
        this.isWorking = isWorking;
    }

    public Map<String, Step> getStepsMap() {
        return stepsMap;
    }

    public void setStepsMap(Map<String, Step> stepsMap) {
        this.stepsMap = stepsMap;
    }

    public String getWorkingStep() {
        return workingStep;
    }

    public void setWorkingStep(String workingStep) {
        this.workingStep = workingStep;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public int getGoldToCollect() {
        return goldToCollect;
    }

    public void setGoldToCollect(int goldToCollect) {
        this.goldToCollect = goldToCollect;
    }

    public boolean isHasGoldToCollect() {
        return hasGoldToCollect;
    }

    public void setHasGoldToCollect(boolean hasGoldToCollect) {
        this.hasGoldToCollect = hasGoldToCollect;
    }

    /**
     * One value of stepsMap; all three ints default to 0 and are stored as given, with no range
     * checks.
     */
    public static class Step implements Serializable {

        private static final long serialVersionUID = 5421117369175906844L;

        private int coef;
        private int gold;
        private int hours;

        public int getCoef() {
            return coef;
        }

        public void setCoef(int coef) {
            this.coef = coef;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getHours() {
            return hours;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }
    }
}
