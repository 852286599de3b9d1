/*
 * Carries one marketplace screen as plain fields with getters and setters and no logic of its own.
 * The top level names the tier being shown and two tax fees, currentResource nests everything
 * about the one selected resource, and resources lists what the player holds, grouped by tier.
 * Every nested class implements Serializable, because Java serialization of the entity needs each
 * non-null object reached from it to be serializable. Getters hand back the stored arrays, map and
 * objects themselves rather than copies, so a caller that edits them changes this entity too.
 */
package org.dravanex.android.mvc.entity.marketplace;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * A marketplace resource screen (buy, sell or future orders): the active tier, the selected
 * resource with its prices and top offers, the player's resources by tier and the tax fees.
 */
public class MarketplaceSellResourcesEntity extends BaseEntity {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * an InvalidClassException. Each nested class below has its own value with the same effect.
     */
    private static final long serialVersionUID = -1236429587060123225L;

    /**
     * Kept as a String while resources is keyed by Integer, so finding the active tier's array
     * takes a conversion such as Integer.valueOf(activeTier), which throws NumberFormatException
     * for text that is not a whole number.
     */
    private String activeTier;
    /**
     * Null until set, so a read through getCurrentResource() needs a null check before reaching
     * into its arrays or info.
     */
    private CurrentResource currentResource;
    /**
     * The player's resources by tier; null when the answer has no "resources" object.
     */
    private Map<Integer, Resource[]> resources;
    /**
     * Both fees are doubles that read 0.0 when never set, so an unset fee looks the same as a zero
     * fee. They are stored apart from currentResource's own taxFee, and nothing here links the
     * three.
     */
    private double taxFeeFinish;
    private double taxFeeStart;

    public String getActiveTier() {
        return activeTier;
    }

    public void setActiveTier(String activeTier) {
        this.activeTier = activeTier;
    }

    public CurrentResource getCurrentResource() {
        return currentResource;
    }

    public void setCurrentResource(CurrentResource currentResource) {
        this.currentResource = currentResource;
    }

    public Map<Integer, Resource[]> getResources() {
        return resources;
    }

    /**
     * Stores the given map by reference. Map is only an interface, so for Java serialization of
     * the entity the concrete map placed here must itself be serializable. The Resource arrays
     * inside it are stored as they are, not copied.
     */
    public void setResources(Map<Integer, Resource[]> resources) {
        this.resources = resources;
    }

    public double getTaxFeeFinish() {
        return taxFeeFinish;
    }

    public void setTaxFeeFinish(double taxFeeFinish) {
        this.taxFeeFinish = taxFeeFinish;
    }

    public double getTaxFeeStart() {
        return taxFeeStart;
    }

    public void setTaxFeeStart(double taxFeeStart) {
        this.taxFeeStart = taxFeeStart;
    }

    /**
     * A resource the player holds. Filled by Gson, so the field names are the JSON keys.
     */
    public static class Resource implements Serializable {

        private static final long serialVersionUID = -3058793816921618728L;

        /**
         * An int, whereas the resourceId fields of Info and Offer below are Strings, so comparing
         * them takes a conversion such as String.valueOf(id).
         */
        private int id;
        private String name;
        /**
         * Reads 0 when never set, which a caller cannot tell apart from a resource the player
         * holds none of.
         */
        private int quantity;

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

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * The selected resource: its info, price history, prices, tax fee and best offers.
     */
    public static class CurrentResource implements Serializable {

        private static final long serialVersionUID = 2135040880793250456L;

        /**
         * amountPerDay and averagePricePerDay share the PricePerDay point type, whose y is an int,
         * so both series hold whole-number values. Either array is null until set and keeps the
         * order it was given in.
         */
        private PricePerDay[] amountPerDay;
        private PricePerDay[] averagePricePerDay;
        /**
         * Null until set. All its fields are Strings, so any numeric use of them needs parsing
         * first.
         */
        private Info info;
        /**
         * Each Price holds quantity and price as Strings, so sorting or summing needs parsing,
         * e.g. Integer.parseInt("12"). Compared as text, "100" would come before "20".
         */
        private Price[] prices;
        private double taxFee;
        /**
         * Kept in the order it was set; nothing in this class sorts or limits the offers.
         */
        private Offer[] topOffers;

        public PricePerDay[] getAmountPerDay() {
            return amountPerDay;
        }

        public void setAmountPerDay(PricePerDay[] amountPerDay) {
            this.amountPerDay = amountPerDay;
        }

        public PricePerDay[] getAveragePricePerDay() {
            return averagePricePerDay;
        }

        public void setAveragePricePerDay(PricePerDay[] averagePricePerDay) {
            this.averagePricePerDay = averagePricePerDay;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public Price[] getPrices() {
            return prices;
        }

        public void setPrices(Price[] prices) {
            this.prices = prices;
        }

        public double getTaxFee() {
            return taxFee;
        }

        public void setTaxFee(double taxFee) {
            this.taxFee = taxFee;
        }

        public Offer[] getTopOffers() {
            return topOffers;
        }

        public void setTopOffers(Offer[] topOffers) {
            this.topOffers = topOffers;
        }

        /**
         * One chart point: a text label and an integer y.
         */
        public static class PricePerDay implements Serializable {

            private static final long serialVersionUID = -316937501498842778L;

            private String label;
            private int y;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }
        }

        /**
         * Image, name, id and tier of the resource, all as the server's strings.
         */
        public static class Info implements Serializable {

            private static final long serialVersionUID = 2043668577403468620L;

            /**
             * Even tier is a String here, unlike the Integer keys of the outer resources map, so
             * matching this resource's tier to a map key takes Integer.valueOf(tier).
             */
            private String image;
            private String name;
            private String resourceId;
            private String tier;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getResourceId() {
                return resourceId;
            }

            public void setResourceId(String resourceId) {
                this.resourceId = resourceId;
            }

            public String getTier() {
                return tier;
            }

            public void setTier(String tier) {
                this.tier = tier;
            }
        }

        /**
         * A quantity on offer at one price, both as strings.
         */
        public static class Price implements Serializable {

            private static final long serialVersionUID = -639675696236386266L;

            private String quantity;
            private String price;

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }

        /**
         * An offer to buy or sell a resource; also used by the all-offers screen.
         */
        public static class Offer implements Serializable {

            private static final long serialVersionUID = 1435639887341630318L;

            private String image;
            private String name;
            private String heroName;
            private String quantity;
            private String price;
            private String resourceId;
            /**
             * total is an int and timeLeft a long, while quantity and price above are Strings. All
             * four are stored independently, so no relation among them, such as total against
             * quantity and price, is checked here.
             */
            private int total;
            /**
             * The class fixes no unit for this value; it is returned exactly as set and reads 0
             * when never set.
             */
            private long timeLeft;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeroName() {
                return heroName;
            }

            public void setHeroName(String heroName) {
                this.heroName = heroName;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getResourceId() {
                return resourceId;
            }

            public void setResourceId(String resourceId) {
                this.resourceId = resourceId;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public long getTimeLeft() {
                return timeLeft;
            }

            public void setTimeLeft(long timeLeft) {
                this.timeLeft = timeLeft;
            }
        }
    }
}
