/*
 * Describes mercenaries split between the party and the stash: the hero's level, a current count
 * and a maximum for each side, the price of the next slot, and a nested StashMercs holding the two
 * Person arrays. The counts and maxima are separate ints, not computed from the arrays, so nothing
 * here keeps currentMercInParty equal to the length of partyMercs or at or below maxMercInParty.
 * Every accessor stores and returns values as given.
 */
package org.dravanex.android.mvc.entity.stash;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

public class StashMercsEntity extends BaseEntity {

    private static final long serialVersionUID = 3666953856463293696L;

    private int currentHeroLevel;
    private int currentMercInParty;
    private int currentMercInStash;
    private int maxMercInParty;
    private int maxMercInStash;
    private StashMercs mercs;
    /**
     * Separate from StashMercs.nextSlotPrice; setting either one leaves the other unchanged, so a
     * reader has to know which of the two was filled.
     */
    private int nextSlotPrice;

    public int getCurrentHeroLevel() {
        return currentHeroLevel;
    }

    public void setCurrentHeroLevel(int currentHeroLevel) {
        this.currentHeroLevel = currentHeroLevel;
    }

    public int getCurrentMercInParty() {
        return currentMercInParty;
    }

    public void setCurrentMercInParty(int currentMercInParty) {
        this.currentMercInParty = currentMercInParty;
    }

    public int getCurrentMercInStash() {
        return currentMercInStash;
    }

    public void setCurrentMercInStash(int currentMercInStash) {
        this.currentMercInStash = currentMercInStash;
    }

    public int getMaxMercInParty() {
        return maxMercInParty;
    }

    public void setMaxMercInParty(int maxMercInParty) {
        this.maxMercInParty = maxMercInParty;
    }

    public int getMaxMercInStash() {
        return maxMercInStash;
    }

    public void setMaxMercInStash(int maxMercInStash) {
        this.maxMercInStash = maxMercInStash;
    }

    public StashMercs getMercs() {
        return mercs;
    }

    public void setMercs(StashMercs mercs) {
        this.mercs = mercs;
    }

    public int getNextSlotPrice() {
        return nextSlotPrice;
    }

    public void setNextSlotPrice(int nextSlotPrice) {
        this.nextSlotPrice = nextSlotPrice;
    }

    /**
     * Nested holder for the two merc arrays; it implements Serializable itself so it can be
     * written out with the outer entity, and it keeps the arrays by reference rather than copying
     * them.
     */
    public static class StashMercs implements Serializable {

        private InventoryEntity.Person[] partyMercs;
        private InventoryEntity.Person[] stashMercs;
        private int nextSlotPrice;

        public InventoryEntity.Person[] getPartyMercs() {
            return partyMercs;
        }

        public void setPartyMercs(InventoryEntity.Person[] partyMercs) {
            this.partyMercs = partyMercs;
        }

        public InventoryEntity.Person[] getStashMercs() {
            return stashMercs;
        }

        public void setStashMercs(InventoryEntity.Person[] stashMercs) {
            this.stashMercs = stashMercs;
        }

        public int getNextSlotPrice() {
            return nextSlotPrice;
        }

        public void setNextSlotPrice(int nextSlotPrice) {
            this.nextSlotPrice = nextSlotPrice;
        }
    }
}
