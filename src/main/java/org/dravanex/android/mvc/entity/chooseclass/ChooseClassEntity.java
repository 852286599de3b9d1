/*
 * Carries the data for choosing a class: the building id, whether a choice is allowed, the reset
 * price, the current class id, a message and the offered HeroClass list. Each HeroClass bundles an
 * id, a name, a description and an array of skill objects reused from the hero skills entity. The
 * accessors store and return values directly, with no validation.
 */
package org.dravanex.android.mvc.entity.chooseclass;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;

public class ChooseClassEntity extends BaseEntity {

    private static final long serialVersionUID = -8317357277116010780L;

    private int buildingId;
    /**
     * Is false when never set, so a missing value reads as no choice allowed.
     */
    private boolean canChoose;
    private int resetPrice;
    /**
     * Not checked against the ids in classes; a value with no matching HeroClass is still stored
     * as given.
     */
    private int currentClassId;
    private String message;

    private HeroClass[] classes;

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * The getter is named isCanChoose, so code that maps by accessor names sees a property called
     * canChoose.
     */
    public boolean isCanChoose() {
        return canChoose;
    }

    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
    }

    public int getCurrentClassId() {
        return currentClassId;
    }

    public void setCurrentClassId(int currentClassId) {
        this.currentClassId = currentClassId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public HeroClass[] getClasses() {
        return classes;
    }

    public void setClasses(HeroClass[] classes) {
        this.classes = classes;
    }

    public int getResetPrice() {
        return resetPrice;
    }

    public void setResetPrice(int resetPrice) {
        this.resetPrice = resetPrice;
    }


    public static class HeroClass implements Serializable {

        private static final long serialVersionUID = -2299980110788614940L;

        private int id;
        private String name;
        private String description;
        /**
         * The array is shared with whoever set it, not copied, and is null until set.
         */
        private HeroSkillsEntity.HeroSkills.Skill[] skills;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public HeroSkillsEntity.HeroSkills.Skill[] getSkills() {
            return skills;
        }

        public void setSkills(HeroSkillsEntity.HeroSkills.Skill[] skills) {
            this.skills = skills;
        }
    }

}
