/*
 * Bundles storehouse state for one screen: categories with counts, the locations items can move
 * to, offer fees, capacity and the items map. A category's categoryId is the key to look up in
 * items, e.g. items.get(category.getCategoryId()). That call autoboxes the int and returns null
 * when the category has no entry. Items reuse Inventory's nested Item type, so this map's element
 * type follows that class.
 */
package org.dravanex.android.mvc.entity.storehouse;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;

/**
 * The storehouse (also the auction house's sell screen): item categories, the places items can go,
 * the commission and trade fee of an offer, and the stored items keyed by category id.
 */
public class StoreHouseEntity extends BaseEntity {

    private static final long serialVersionUID = 7716582915233958017L;

    /**
     * Both flags read false when never set, so an answer that omits them reads as not usable and
     * without a stash.
     */
    private boolean canUse;
    private Category[] categories;
    private Location[] locations;
    /**
     * The message text is kept beside the numeric comissionPercent, and nothing here keeps the two
     * in step.
     */
    private String comissionMessage;
    private int comissionPercent;
    /**
     * An int, unlike the double tax fees of the marketplace entity, so no fractional fee can be
     * held here.
     */
    private int tradeFee;
    /**
     * Items by category id; null when the answer has no "items" object.
     */
    private Map<Integer, Inventory.Bags.Bag.Item[]> items;
    /**
     * currentItems and maxItems are stored as given, with no check between them. Free space is
     * their difference, e.g. 50 − 45 = 5, and it is not computed here.
     */
    private int currentItems;
    private boolean hasStash;
    private int maxItems;

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public Category[] getCategories() {
        return categories;
    }

    public void setCategories(Category[] categories) {
        this.categories = categories;
    }

    public Location[] getLocations() {
        return locations;
    }

    public void setLocations(Location[] locations) {
        this.locations = locations;
    }

    public String getComissionMessage() {
        return comissionMessage;
    }

    public void setComissionMessage(String comissionMessage) {
        this.comissionMessage = comissionMessage;
    }

    public int getComissionPercent() {
        return comissionPercent;
    }

    public void setComissionPercent(int comissionPercent) {
        this.comissionPercent = comissionPercent;
    }

    public int getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(int tradeFee) {
        this.tradeFee = tradeFee;
    }

    public Map<Integer, Inventory.Bags.Bag.Item[]> getItems() {
        return items;
    }

    public void setItems(Map<Integer, Inventory.Bags.Bag.Item[]> items) {
        this.items = items;
    }

    public int getCurrentItems() {
        return currentItems;
    }

    public void setCurrentItems(int currentItems) {
        this.currentItems = currentItems;
    }

    public boolean isHasStash() {
        return hasStash;
    }

    public void setHasStash(boolean hasStash) {
        this.hasStash = hasStash;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * A category of stored items, with how many items it holds.
     */
    public static class Category implements Serializable {

        private static final long serialVersionUID = -1530448201719606232L;

        private int categoryId;
        private String categoryName;
        /**
         * Stored apart from the items map, so it need not equal the length of
         * items.get(categoryId).
         */
        private int count;
        /**
         * Each category carries its own flag, and nothing here makes only one true. The same holds
         * for Location.active.
         */
        private boolean active;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /**
     * A place items can be moved to (3 is the stash, 4 the storehouse).
     */
    public static class Location implements Serializable {

        private static final long serialVersionUID = 2954072816432261184L;

        private String name;
        private int locationId;
        private boolean active;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLocationId() {
            return locationId;
        }

        public void setLocationId(int locationId) {
            this.locationId = locationId;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
