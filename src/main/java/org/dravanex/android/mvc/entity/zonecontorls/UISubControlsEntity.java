/*
 * Holds the map screen's control data as plain beans: the current language and a map of languages,
 * a nullable HeroState, and the ints instantThreshold, movePrice and travelMultiplier. Values are
 * only stored and returned, and nothing here combines them into a price.
 */
package org.dravanex.android.mvc.entity.zonecontorls;

import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * The map screen's sub controls: the hero's current action and the prices of finishing it
 * instantly. Delivered to the app-wide observers after a "UISubControls" request.
 */
public class UISubControlsEntity extends BaseEntity {

    /**
     * Changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6064780016993290722L;

    private String currentLanguage;
    /**
     * Null when the response carried no heroState.
     */
    private HeroState heroState;
    /**
     * Seconds left below which an instant finish costs nothing.
     */
    private int instantThreshold;
    /**
     * The getter returns the stored map itself, so edits through it change this entity; null until
     * set.
     */
    private Map<String, String> languages;
    private int movePrice;
    private int travelMultiplier;

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public HeroState getHeroState() {
        return heroState;
    }

    public void setHeroState(HeroState heroState) {
        this.heroState = heroState;
    }

    public int getInstantThreshold() {
        return instantThreshold;
    }

    public void setInstantThreshold(int instantThreshold) {
        this.instantThreshold = instantThreshold;
    }

    public Map<String, String> getLanguages() {
        return languages;
    }

    public void setLanguages(Map<String, String> languages) {
        this.languages = languages;
    }

    public int getMovePrice() {
        return movePrice;
    }

    public void setMovePrice(int movePrice) {
        this.movePrice = movePrice;
    }

    public int getTravelMultiplier() {
        return travelMultiplier;
    }

    public void setTravelMultiplier(int travelMultiplier) {
        this.travelMultiplier = travelMultiplier;
    }

    /**
     * What the hero is doing (working, travelling, mining, ...) and the seconds it still takes.
     */
    public static class HeroState implements java.io.Serializable {

        /**
         * state is an int code and time a long, and both read 0 when unset, so a time of 0 cannot
         * be told apart from one never given.
         */
        private static final long serialVersionUID = 3506871046396658520L;

        private int state;
        private long time;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
