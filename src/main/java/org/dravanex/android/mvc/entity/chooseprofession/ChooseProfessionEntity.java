/*
 * Holds the profession choice answer: the building, whether the hero already has a profession, the
 * diamond cost of a reset and two maps keyed by id, one of crafting professions and one of
 * gathering professions. A Profession lists in gathering the ids that index the gatherings map, so
 * a screen resolves its gatherings by looking each id up there. Values arrive through the setters,
 * and nothing checks that a profession's gathering ids exist in the map.
 */
package org.dravanex.android.mvc.entity.chooseprofession;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Profession choice: the crafting professions and the gathering professions, each keyed by id.
 * Profession and Gathering are read by Gson, so their field names are the JSON keys; the ids are
 * copied from the map keys by the parser.
 */
public class ChooseProfessionEntity extends BaseEntity {

    /**
     * Stream version for Java serialization of the entity and its maps.
     */
    private static final long serialVersionUID = 1736905521873441921L;

    private int buildingId;
    private boolean hasProfession;
    private int resetProfessionDiamonds;
    /**
     * Keyed by profession id; each Profession's id matches its key only after the parser copies
     * the key into it.
     */
    private Map<Integer, Profession> professions;
    private Map<Integer, Gathering> gatherings;

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * The accessor drops the usual is prefix; setHasProfession is its pair.
     */
    public boolean hasProfession() {
        return hasProfession;
    }

    public void setHasProfession(boolean hasProfession) {
        this.hasProfession = hasProfession;
    }

    /**
     * Price in diamonds of resetting the chosen professions.
     */
    public int getResetProfessionDiamonds() {
        return resetProfessionDiamonds;
    }

    public void setResetProfessionDiamonds(int resetProfessionDiamonds) {
        this.resetProfessionDiamonds = resetProfessionDiamonds;
    }

    public Map<Integer, Profession> getProfessions() {
        return professions;
    }

    public void setProfessions(Map<Integer, Profession> professions) {
        this.professions = professions;
    }

    /**
     * Map.get returns null for a gathering id with no entry, so lookups from
     * Profession.getGathering need a null check.
     */
    public Map<Integer, Gathering> getGatherings() {
        return gatherings;
    }

    public void setGatherings(Map<Integer, Gathering> gatherings) {
        this.gatherings = gatherings;
    }

    public static class Profession implements Serializable {

        private static final long serialVersionUID = -2125487300931765528L;

        private int id;
        private String title;
        /**
         * Field name matches the JSON key isActive, so renaming it breaks Gson reading.
         */
        private boolean isActive;
        /** Ids of the gatherings (keys of getGatherings()) that go with this profession. */
        private Integer[] gathering;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean isActive) {
            this.isActive = isActive;
        }

        public Integer[] getGathering() {
            return gathering;
        }

        public void setGathering(Integer[] gathering) {
            this.gathering = gathering;
        }
    }

    public static class Gathering implements Serializable {

        private static final long serialVersionUID = 5608424311459207163L;

        /**
         * Filled from the map key rather than by Gson, so it stays 0 until the parser copies it.
         */
        private int id;
        private String title;
        private String tooltip;
        private boolean isActive;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean isActive) {
            this.isActive = isActive;
        }
    }
}
