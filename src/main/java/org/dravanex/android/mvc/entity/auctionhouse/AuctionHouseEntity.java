/*
 * Holds one auction house answer as plain mutable data: a parser fills an instance through the
 * setters and screens read it back through the getters, with no logic in between. Both the offers
 * and bids lists hold Offer objects, and each Offer carries an inventory item with its price, bid
 * and timing fields. Pages, Column, Person and Filters describe the paging, the table layout, who
 * items are compared with and the search choices around those lists. Every nested type is a static
 * Serializable class, as Java serialization of the entity needs for each object it reaches.
 * Getters hand out the stored list and arrays themselves, not copies.
 */
package org.dravanex.android.mvc.entity.auctionhouse;

import java.io.Serializable;
import java.util.List;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;

/**
 * An auction house answer: offers or bids (same shape) with paging and columns, the search
 * filters, the people to compare items with and the current sort.
 */
public class AuctionHouseEntity extends BaseEntity {

    /**
     * Fixed stream version for Java serialization; changing it makes data written under the old
     * value fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 3073300455465826737L;

    /**
     * Null when the answer has no "offers"; the parser gives a list that can be changed.
     */
    private List<Offer> offers;
    /**
     * Same element type as offers, so code that shows one list can show the other; it stays null
     * until setBids is called, independently of offers.
     */
    private List<Offer> bids;
    /**
     * Null until set; Pages holds plain ints, so a Pages built without values reads as page 0 of
     * 0.
     */
    private Pages pages;
    /**
     * The returned array is the stored one, so sorting or editing it in place changes the entity's
     * columns for every holder.
     */
    private Column[] columns;
    private Filters filters;
    private String message;
    /**
     * A plain int, so an answer that never sets it reads the same as one that sends 0.
     */
    private int nextBidPercent;
    /**
     * Each Person pairs a name with pcId and pcType; the array is null until set.
     */
    private Person[] people;
    /**
     * sortBy and sortType default to 0 when never set; nothing here checks them against the column
     * ids.
     */
    private int sortBy;
    private int sortType;

    /**
     * Returns the list itself, so removing an entry through it also removes it from the entity.
     */
    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public List<Offer> getBids() {
        return bids;
    }

    public void setBids(List<Offer> bids) {
        this.bids = bids;
    }

    public Pages getPages() {
        return pages;
    }

    public void setPages(Pages pages) {
        this.pages = pages;
    }

    public Column[] getColumns() {
        return columns;
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    public Filters getFilters() {
        return filters;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNextBidPercent() {
        return nextBidPercent;
    }

    public void setNextBidPercent(int nextBidPercent) {
        this.nextBidPercent = nextBidPercent;
    }

    public Person[] getPeople() {
        return people;
    }

    public void setPeople(Person[] people) {
        this.people = people;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * An item on sale, or one the player has bid on.
     */
    public static class Offer implements Serializable {

        /**
         * Each nested class keeps its own stream version, so changing one affects only data
         * holding that class.
         */
        private static final long serialVersionUID = 3256075321743415861L;

        private int bid;
        private int bidId;
        /**
         * False by default, so an Offer built without this value reads as not winning.
         */
        private boolean winning;
        private int yourBid;
        /**
         * The player's own bid when the server sends no current bid.
         */
        private int currentBid;
        /**
         * buyPrice when the server sends no buyout.
         */
        private int buyout;
        /**
         * Kept apart from buyout, which may be filled from this value; equal values therefore
         * cannot show whether the answer had a buyout of its own.
         */
        private int buyPrice;
        private int offerId;
        /**
         * Typed as the inventory bag item, so an offer carries the same item data as a bag slot.
         */
        private Inventory.Bags.Bag.Item item;
        private String sellerName;
        private int startPrice;
        private int status;
        /**
         * A long, unlike the int prices; timeLeftMessage is set on its own, so nothing keeps the
         * number and the text in step.
         */
        private long timeleft;
        private String timeLeftMessage;
        /**
         * Null until set; when present, its button and confirm texts go with the extend action of
         * this offer.
         */
        private Extend extend;

        public int getBid() {
            return bid;
        }

        public void setBid(int bid) {
            this.bid = bid;
        }

        public int getBidId() {
            return bidId;
        }

        public void setBidId(int bidId) {
            this.bidId = bidId;
        }

        public boolean isWinning() {
            return winning;
        }

        public void setWinning(boolean winning) {
            this.winning = winning;
        }

        public int getYourBid() {
            return yourBid;
        }

        public void setYourBid(int yourBid) {
            this.yourBid = yourBid;
        }

        public int getCurrentBid() {
            return currentBid;
        }

        public void setCurrentBid(int currentBid) {
            this.currentBid = currentBid;
        }

        public int getBuyout() {
            return buyout;
        }

        public void setBuyout(int buyout) {
            this.buyout = buyout;
        }

        public int getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(int buyPrice) {
            this.buyPrice = buyPrice;
        }

        public int getOfferId() {
            return offerId;
        }

        public void setOfferId(int offerId) {
            this.offerId = offerId;
        }

        public Inventory.Bags.Bag.Item getItem() {
            return item;
        }

        public void setItem(Inventory.Bags.Bag.Item item) {
            this.item = item;
        }

        public String getSellerName() {
            return sellerName;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }

        public int getStartPrice() {
            return startPrice;
        }

        public void setStartPrice(int startPrice) {
            this.startPrice = startPrice;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTimeleft() {
            return timeleft;
        }

        public void setTimeleft(long timeleft) {
            this.timeleft = timeleft;
        }

        public String getTimeLeftMessage() {
            return timeLeftMessage;
        }

        public void setTimeLeftMessage(String timeLeftMessage) {
            this.timeLeftMessage = timeLeftMessage;
        }

        public Extend getExtend() {
            return extend;
        }

        public void setExtend(Extend extend) {
            this.extend = extend;
        }

        /**
         * Texts of the button and confirmation that extend an offer.
         */
        public static class Extend implements Serializable {

            /**
             * Extend needs its own stream version because it is serialized as part of each Offer.
             */
            private static final long serialVersionUID = 4380375781638476906L;

            private String button;
            private String confirm;

            public String getButton() {
                return button;
            }

            public void setButton(String button) {
                this.button = button;
            }

            public String getConfirm() {
                return confirm;
            }

            public void setConfirm(String confirm) {
                this.confirm = confirm;
            }
        }
    }

    /**
     * Paging of the list; nothing here keeps current within 1..all.
     */
    public static class Pages implements Serializable {

        private static final long serialVersionUID = -3479642467940964797L;

        private int current;
        private int all;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }
    }

    /**
     * A column of the results table; columnClass holds the JSON key "class".
     */
    public static class Column implements Serializable {

        private static final long serialVersionUID = -3010266314775805744L;

        /**
         * Named columnClass because class is a Java keyword and cannot be a field name.
         */
        private String columnClass;
        private int id;
        private String title;
        /**
         * Nothing here stops several columns from being active at once; readers choose how to
         * treat that.
         */
        private boolean active;

        public String getColumnClass() {
            return columnClass;
        }

        public void setColumnClass(String columnClass) {
            this.columnClass = columnClass;
        }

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
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /**
     * The hero or a mercenary that found items are compared with.
     */
    public static class Person implements Serializable {

        private static final long serialVersionUID = -500922975308276713L;

        private String name;
        /**
         * pcId and pcType are read together to tell one Person from another; names alone may
         * repeat.
         */
        private int pcId;
        private int pcType;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPcId() {
            return pcId;
        }

        public void setPcId(int pcId) {
            this.pcId = pcId;
        }

        public int getPcType() {
            return pcType;
        }

        public void setPcType(int pcType) {
            this.pcType = pcType;
        }
    }

    /**
     * What a search can be narrowed by.
     */
    public static class Filters implements Serializable {

        private static final long serialVersionUID = -2242418461947792756L;

        /**
         * Each filter array is null until set, and the getters return the stored arrays rather
         * than copies.
         */
        private Category[] itemCategories;
        private Rarity[] itemRarity;
        private Stats[] itemStats;

        public Category[] getItemCategories() {
            return itemCategories;
        }

        public void setItemCategories(Category[] itemCategories) {
            this.itemCategories = itemCategories;
        }

        public Rarity[] getItemRarity() {
            return itemRarity;
        }

        public void setItemRarity(Rarity[] itemRarity) {
            this.itemRarity = itemRarity;
        }

        public Stats[] getItemStats() {
            return itemStats;
        }

        public void setItemStats(Stats[] itemStats) {
            this.itemStats = itemStats;
        }

        /**
         * A category groups its item types; categoryId and each ItemType id are separate number
         * spaces.
         */
        public static class Category implements Serializable {

            private static final long serialVersionUID = 4604503386693630727L;

            private String name;
            private ItemType[] itemTypes;
            private int categoryId;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public ItemType[] getItemTypes() {
                return itemTypes;
            }

            public void setItemTypes(ItemType[] itemTypes) {
                this.itemTypes = itemTypes;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public static class ItemType implements Serializable {

                private static final long serialVersionUID = 1190777680969453593L;

                private String name;
                private int id;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }
            }
        }

        /**
         * Its number is held in value, not in an id field as in Category, ItemType and Stats.
         */
        public static class Rarity implements Serializable {

            private static final long serialVersionUID = -4576522222938297117L;

            private String name;
            private int value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }

        /**
         * One stat to filter by, identified by id with name as its display text.
         */
        public static class Stats implements Serializable {

            private static final long serialVersionUID = -2541290104183726508L;

            private String name;
            private int id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
