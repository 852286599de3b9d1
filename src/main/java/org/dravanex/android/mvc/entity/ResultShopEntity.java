/*
 * Holds the data for one shop as plain fields: its id and type, two repair prices, a timer, a
 * success flag, the shop's inventory and a second inventory with its own type code, a button, the
 * people, the hero, a reset cost and a reputation. Each accessor only reads or writes its field,
 * with no checks and no copying, so any array or object handed in is shared with the caller. The
 * nested Reputation type holds a standing value with its bounds and flags, plus a list of Bonus
 * entries made of three strings each.
 */
package org.dravanex.android.mvc.entity;

import android.widget.Button;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

public class ResultShopEntity extends BaseEntity {

    /**
     * Fixed stream version for Java serialization; changing it makes instances written under the
     * old value unreadable.
     */
    private static final long serialVersionUID = -2933054665608626718L;

    private int shopId;
    private int shopType;
    /**
     * Stored apart from shopType, and nothing here ties this code to what otherInventory actually
     * holds.
     */
    private int otherInventoryType;
    /**
     * The full and current repair prices sit side by side, and nothing here derives one from the
     * other or checks that current stays at or below full.
     */
    private int fullRepairPrice;
    private int currentRepairPrice;
    /**
     * Held as a long, so it can take values beyond the int range the prices are limited to.
     */
    private long timer;
    private boolean success;
    private Inventory inventory;
    private Inventory otherInventory;
    private Button otherBuildingButton;
    /**
     * The array is stored and returned as is, so a caller editing it also changes what this entity
     * returns; it is null until set.
     */
    private InventoryEntity.Person[] people;
    private Hero hero;
    private int shopResetCost;
    private Reputation reputation;

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public Inventory getOtherInventory() {
        return otherInventory;
    }

    public void setOtherInventory(Inventory otherInventory) {
        this.otherInventory = otherInventory;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public InventoryEntity.Person[] getPeople() {
        return people;
    }

    public void setPeople(InventoryEntity.Person[] people) {
        this.people = people;
    }

    public int getOtherInventoryType() {
        return otherInventoryType;
    }

    public void setOtherInventoryType(int otherInventoryType) {
        this.otherInventoryType = otherInventoryType;
    }

    public Hero getHero() {
        return hero;
    }

    public void setHero(Hero hero) {
        this.hero = hero;
    }

    public int getFullRepairPrice() {
        return fullRepairPrice;
    }

    public void setFullRepairPrice(int fullRepairPrice) {
        this.fullRepairPrice = fullRepairPrice;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCurrentRepairPrice() {
        return currentRepairPrice;
    }

    public void setCurrentRepairPrice(int currentRepairPrice) {
        this.currentRepairPrice = currentRepairPrice;
    }

    public Button getOtherBuildingButton() {
        return otherBuildingButton;
    }

    public void setOtherBuildingButton(Button otherBuildingButton) {
        this.otherBuildingButton = otherBuildingButton;
    }

    public int getShopResetCost() {
        return shopResetCost;
    }

    public void setShopResetCost(int shopResetCost) {
        this.shopResetCost = shopResetCost;
    }

    public Reputation getReputation() {
        return reputation;
    }

    public void setReputation(Reputation reputation) {
        this.reputation = reputation;
    }

    /**
     * Reputation stores a standing with its bounds, flags and bonuses, and its setters keep values
     * exactly as given, so nothing keeps current between min and max or min below max.
     */
    public static class Reputation implements Serializable {

        private static final long serialVersionUID = -5372956276434726705L;
        private boolean isPositive;
        private int current;
        private boolean isOpened;
        private boolean isCurrent;
        private int max;
        private int min;
        private String name;
        private String title;
        /**
         * Null until set, so callers that iterate it must check for null first.
         */
        private Bonus[] bonuses;

        public Bonus[] getBonuses() {
            return bonuses;
        }

        public void setBonuses(Bonus[] bonuses) {
            this.bonuses = bonuses;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        /**
         * The setters here are named setIsCurrent and setIsOpened, while the one for isPositive is
         * setPositive, so code that matches accessor names must use each one as it stands.
         */
        public void setIsCurrent(boolean isCurrent) {
            this.isCurrent = isCurrent;
        }

        public boolean isOpened() {
            return isOpened;
        }

        public void setIsOpened(boolean isOpened) {
            this.isOpened = isOpened;
        }

        public boolean isPositive() {
            return isPositive;
        }

        public void setPositive(boolean isPositive) {
            this.isPositive = isPositive;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * All three values are strings, so a numeric bonus value arrives as text and must be
         * parsed by whoever uses it.
         */
        public static class Bonus implements Serializable {
            private static final long serialVersionUID = -1568705355818875902L;

            private String type;
            private String title;
            private String value;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
