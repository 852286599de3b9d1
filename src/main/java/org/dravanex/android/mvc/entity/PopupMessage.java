/*
 * Describes a popup as a type string plus a Data payload. Data groups optional items, trails, text
 * and rewards, and the nested Trail and Rewards classes hold the numeric parts. Every class is
 * Serializable with its own version id, so a popup can be serialized together with the BaseEntity
 * that holds it.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

public class PopupMessage implements Serializable {

    private static final long serialVersionUID = -7578799772798318448L;

    /**
     * type is free text, and nothing here checks it against the contents of data.
     */
    private String type;
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -521580556369047065L;

        /**
         * This flag is exposed as isResource() and setResource(), and it defaults to false.
         */
        private boolean isResource;
        /**
         * It reuses the Item type nested in Inventory.Bags.Bag, so popup items share that shape.
         */
        private Inventory.Bags.Bag.Item[] items;
        private Trail[] trails;
        private Txt txt;
        private Rewards rewards;

        public boolean isResource() {
            return isResource;
        }

        public void setResource(boolean isResource) {
            this.isResource = isResource;
        }

        public Inventory.Bags.Bag.Item[] getItems() {
            return items;
        }

        public void setItems(Inventory.Bags.Bag.Item[] items) {
            this.items = items;
        }

        public Trail[] getTrails() {
            return trails;
        }

        public void setTrails(Trail[] trails) {
            this.trails = trails;
        }

        /**
         * Unlike BaseEntity.getTxt, this returns null when no text was set.
         */
        public Txt getTxt() {
            return txt;
        }

        public void setTxt(Txt txt) {
            this.txt = txt;
        }

        public Rewards getRewards() {
            return rewards;
        }

        public void setRewards(Rewards rewards) {
            this.rewards = rewards;
        }

        /**
         * Each trail holds four int counters; the class is named Trail while one of its fields is
         * named trial.
         */
        public static class Trail implements Serializable {

            private static final long serialVersionUID = 7527691056158884255L;

            private int amount;

            private int crit;

            private int exp;

            private int trial;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getCrit() {
                return crit;
            }

            public void setCrit(int crit) {
                this.crit = crit;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            public int getTrial() {
                return trial;
            }

            public void setTrial(int trial) {
                this.trial = trial;
            }
        }

        /**
         * diamonds and stamina are ints, while gold is a long, so gold can hold sums past
         * 2147483647 without overflow.
         */
        public static class Rewards implements Serializable {

            /**
             * A version id of 1 is as valid as any other; it only has to stay the same across
             * compatible changes.
             */
            private static final long serialVersionUID = 1L;

            private int diamonds;

            private long gold;

            private int stamina;

            public int getDiamonds() {
                return diamonds;
            }

            public void setDiamonds(int diamonds) {
                this.diamonds = diamonds;
            }

            public long getGold() {
                return gold;
            }

            public void setGold(long gold) {
                this.gold = gold;
            }

            public int getStamina() {
                return stamina;
            }

            public void setStamina(int stamina) {
                this.stamina = stamina;
            }
        }
    }
}
