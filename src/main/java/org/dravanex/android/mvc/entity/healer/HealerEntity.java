/*
 * Models the healer screen: a background image reference, one price for healing everyone, and a
 * Person for each hero or mercenary. Each Person carries hit points and spirit as subclasses of
 * the inventory types. These subclasses add a price and a title for each heal, so one object
 * serves the healer list and any code that expects the inventory shapes. All types only store
 * values. Nothing here sums the per-person prices, so fullPrice is whatever was set.
 */
package org.dravanex.android.mvc.entity.healer;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

/**
 * The healer's answer: a background, the price to heal everyone and the people that can be healed.
 */
public class HealerEntity extends BaseEntity {

    private static final long serialVersionUID = -2718840935187063315L;

    private String background;
    /**
     * An int left unset reads 0, so a missing price looks the same as a heal that costs nothing.
     */
    private int fullPrice;
    /**
     * Returned as stored, not copied; null until set.
     */
    private Person[] people;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(int fullPrice) {
        this.fullPrice = fullPrice;
    }

    public Person[] getPeople() {
        return people;
    }

    public void setPeople(Person[] people) {
        this.people = people;
    }

    /**
     * The hero or one of his mercenaries; heroId is 0 for a mercenary, which is known by mercId.
     */
    public static class Person implements Serializable {

        private static final long serialVersionUID = 5560321904311946720L;

        /**
         * Test this before mercId: with heroId 0 the person is a mercenary and mercId is the id to
         * use.
         */
        private int heroId;
        private int mercId;
        /**
         * An int, not a boolean, as the server sends it.
         */
        private int isDead;
        private String name;
        private String image;
        private HitPoints hitPoints;
        private Spirit spirit;
        /**
         * The same Experiance type HeroProfileEntity uses for its hero.
         */
        private Experiance exp;
        private String heroClassName;
        private int level;
        /**
         * heroClass holds the class as a number and heroClassName as text; nothing here keeps the
         * two in step.
         */
        private int heroClass;

        public int getHeroId() {
            return heroId;
        }

        public void setHeroId(int heroId) {
            this.heroId = heroId;
        }

        public int getMercId() {
            return mercId;
        }

        public void setMercId(int mercId) {
            this.mercId = mercId;
        }

        /**
         * Java will not accept an int as a condition, so callers compare getIsDead() with 0 rather
         * than using it as a flag.
         */
        public int getIsDead() {
            return isDead;
        }

        public void setIsDead(int isDead) {
            this.isDead = isDead;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public HitPoints getHitPoints() {
            return hitPoints;
        }

        public void setHitPoints(HitPoints hitPoints) {
            this.hitPoints = hitPoints;
        }

        public Spirit getSpirit() {
            return spirit;
        }

        public void setSpirit(Spirit spirit) {
            this.spirit = spirit;
        }

        public Experiance getExp() {
            return exp;
        }

        public void setExp(Experiance exp) {
            this.exp = exp;
        }

        public String getHeroClassName() {
            return heroClassName;
        }

        public void setHeroClassName(String heroClassName) {
            this.heroClassName = heroClassName;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getHeroClass() {
            return heroClass;
        }

        public void setHeroClass(int heroClass) {
            this.heroClass = heroClass;
        }

        /**
         * Current and max hit points (as in the inventory, so the hero info dialog takes them) plus
         * the price and title of healing them.
         */
        public static class HitPoints extends InventoryEntity.HitPoints {

            /**
             * Java serialization checks this value for this class alone; the inventory parent
             * class is versioned by its own value.
             */
            private static final long serialVersionUID = -6045716235071583462L;

            private int price;
            private String title;

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Current and max spirit (as in the inventory, so the hero info dialog takes them) plus the
         * price and title of restoring it.
         */
        public static class Spirit extends InventoryEntity.Spirit {

            /**
             * Like HitPoints, this value versions only the fields declared here, the price and
             * title.
             */
            private static final long serialVersionUID = 3904950261316455741L;

            private int price;
            private String title;

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
