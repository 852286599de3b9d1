/*
 * Holds the diamond shop answer as mutable data filled through setters: whether the user has
 * payments, a payment user id, a status and the packs split into small and big arrays. Each Pack
 * carries its diamond amounts, display texts and an array of Bonus entries, and a resource Bonus
 * also carries an inventory Item. The getters return the stored arrays and objects, so changes
 * through them, such as rewriting a pack's price, show in the entity.
 */
package org.dravanex.android.mvc.entity.buydiamonds;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item;

/**
 * The diamond shop: the packs on sale, split into small and big ones.
 */
public class BuyDiamondsEntity extends BaseEntity {

    /**
     * Stream version for Java serialization; changing it stops older serialized copies from
     * reading back.
     */
    private static final long serialVersionUID = -3312894710392875614L;

    /**
     * False when never set, so a missing value reads as no payments.
     */
    private boolean hasPayments;
    /**
     * Null when the answer carries no "paymentPacks" object.
     */
    private PaymentPacks paymentpacks;
    /**
     * A long, so ids beyond the int range fit.
     */
    private long paymentUserId;
    private int status;

    public boolean isHasPayments() {
        return hasPayments;
    }

    public void setHasPayments(boolean hasPayments) {
        this.hasPayments = hasPayments;
    }

    /**
     * Callers must check for null before reading small or big.
     */
    public PaymentPacks getPaymentpacks() {
        return paymentpacks;
    }

    public void setPaymentpacks(PaymentPacks paymentpacks) {
        this.paymentpacks = paymentpacks;
    }

    public long getPaymentUserId() {
        return paymentUserId;
    }

    public void setPaymentUserId(long paymentUserId) {
        this.paymentUserId = paymentUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class PaymentPacks implements Serializable {

        private static final long serialVersionUID = 8843190374519002671L;

        /**
         * Both arrays hold the same Pack type, so a pack's group is known only from the array it
         * sits in; either may be null until set.
         */
        private Pack[] small;
        private Pack[] big;

        public Pack[] getSmall() {
            return small;
        }

        public void setSmall(Pack[] small) {
            this.small = small;
        }

        public Pack[] getBig() {
            return big;
        }

        public void setBig(Pack[] big) {
            this.big = big;
        }

        /**
         * One diamond pack. Its packId is also the store's SKU.
         */
        public static class Pack implements Serializable {

            private static final long serialVersionUID = -1046275513390864128L;

            private String currency;
            private String description;
            /**
             * diamonds and diamondsBonus are separate ints and nothing here adds them, so a total
             * has to be summed by the reader, e.g. 100 and 20 give 120.
             */
            private int diamonds;
            private int diamondsBonus;
            /**
             * "most", "double" or empty.
             */
            private String label;
            private String name;
            /**
             * Stored as an int, so it has to be turned into a string before use as a store SKU,
             * e.g. 5 becomes "5".
             */
            private int packId;
            private int paymentGroup;
            private String paymentType;
            /**
             * Kept as the text to show; the store's own price replaces it once queried.
             */
            private String price;
            /**
             * Null or empty when the pack gives nothing extra.
             */
            private Bonus[] bonuses;

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getDiamonds() {
                return diamonds;
            }

            public void setDiamonds(int diamonds) {
                this.diamonds = diamonds;
            }

            public int getDiamondsBonus() {
                return diamondsBonus;
            }

            public void setDiamondsBonus(int diamondsBonus) {
                this.diamondsBonus = diamondsBonus;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPackId() {
                return packId;
            }

            public void setPackId(int packId) {
                this.packId = packId;
            }

            public int getPaymentGroup() {
                return paymentGroup;
            }

            public void setPaymentGroup(int paymentGroup) {
                this.paymentGroup = paymentGroup;
            }

            public String getPaymentType() {
                return paymentType;
            }

            public void setPaymentType(String paymentType) {
                this.paymentType = paymentType;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public Bonus[] getBonuses() {
                return bonuses;
            }

            public void setBonuses(Bonus[] bonuses) {
                this.bonuses = bonuses;
            }

            /**
             * Something given with the pack: "gold", "actionPoints" or a "resource" item.
             */
            public static class Bonus implements Serializable {

                private static final long serialVersionUID = 4452019637218829930L;

                private int catalogId;
                /**
                 * Set for "resource" bonuses.
                 */
                private Item item;
                /**
                 * Compared as text; together with the bonus type names it tells a reader whether
                 * item or value carries the bonus.
                 */
                private String type;
                /**
                 * A long, wider than the int diamond counts.
                 */
                private long value;

                public int getCatalogId() {
                    return catalogId;
                }

                public void setCatalogId(int catalogId) {
                    this.catalogId = catalogId;
                }

                public Item getItem() {
                    return item;
                }

                public void setItem(Item item) {
                    this.item = item;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public long getValue() {
                    return value;
                }

                public void setValue(long value) {
                    this.value = value;
                }
            }
        }
    }
}
