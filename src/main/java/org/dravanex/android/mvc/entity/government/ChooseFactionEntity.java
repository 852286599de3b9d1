/*
 * Carries the data for choosing a faction: a description, the factions on offer, the id of the
 * current faction, whether a choice is allowed now, a timer and a diamond count. Nothing is
 * computed here: each setter stores what it is given and each getter returns it unchanged.
 */
package org.dravanex.android.mvc.entity.government;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;

public class ChooseFactionEntity extends BaseEntity {

    private static final long serialVersionUID = -4275988167861189057L;
    private String description;
    /**
     * The array is kept by reference, so a caller's later changes to it show through here, and it
     * stays null until setFactions is called.
     */
    private HeroProfileEntity.Faction[] factions;
    private int currentFactionId;
    private boolean canChoose;
    private int timer;
    private int diamonds;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HeroProfileEntity.Faction[] getFactions() {
        return factions;
    }

    public void setFactions(HeroProfileEntity.Faction[] factions) {
        this.factions = factions;
    }

    public int getCurrentFactionId() {
        return currentFactionId;
    }

    public void setCurrentFactionId(int currentFactionId) {
        this.currentFactionId = currentFactionId;
    }

    public boolean isCanChoose() {
        return canChoose;
    }

    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

}
