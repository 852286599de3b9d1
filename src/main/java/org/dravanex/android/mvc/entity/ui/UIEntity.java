/*
 * Gathers the values one UI view reads: action points and their cap, gold, diamonds, the hero,
 * language, location, mercs, storehouse data, the payer flag and several descriptor objects.
 * Nested static classes group related values: BuyAp and ChangeName pair a can flag with display
 * text, Elements keeps a state and a tooltip string per control, and Merc, with its own nested
 * Experiance, HitPoints, Regeneration and Spirit, describes one mercenary. Every accessor stores
 * or returns its value as given, with no checks, copies or derived values, so consistency rests on
 * whoever fills the object.
 */
package org.dravanex.android.mvc.entity.ui;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;

public class UIEntity extends BaseEntity {

    private final static long serialVersionUID = 3781501811059829921L;

    /**
     * The object-typed fields below stay null until their setters run, while the primitive fields
     * default to 0 or false.
     */
    private BuyAp buyAp;
    private ChangeName changeName;
    /**
     * Independent of maxActionPoints; no setter compares the two, so a value above the cap is
     * stored unchanged.
     */
    private int actionPoints;
    private int finishedQuests;
    private HealthTimer healthTimer;
    private int diamonds;
    private int gold;
    private Hero hero;
    /**
     * Kept as given; no format or locale check is made.
     */
    private String language;
    private Location location;
    private int maxActionPoints;
    /**
     * Null until setMercs runs, which is a different state from an empty array.
     */
    private Merc[] mercs;
    /**
     * Boolean stored apart from the two item counts below; setting storehouseItems does not change
     * it.
     */
    private boolean storeHouse;
    /**
     * Has its own cap, storehouseMaxItems, but neither setter checks the other, so 12 items
     * against a cap of 10 is kept as is.
     */
    private int storehouseItems;
    private int storehouseMaxItems;
    private boolean isPayer;
    private Elements elements;

    public int getActionPoints() {
        return actionPoints;
    }
    public void setActionPoints(int actionPoints) {
        this.actionPoints = actionPoints;
    }
    public int getDiamonds() {
        return diamonds;
    }
    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }
    public int getGold() {
        return gold;
    }
    public void setGold(int gold) {
        this.gold = gold;
    }
    public Hero getHero() {
        return hero;
    }
    public void setHero(Hero hero) {
        this.hero = hero;
    }
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public Location getLocation() {
        return location;
    }
    public void setLocation(Location location) {
        this.location = location;
    }
    public boolean isStoreHouse() {
        return storeHouse;
    }
    public void setStoreHouse(boolean storeHouse) {
        this.storeHouse = storeHouse;
    }
    public BuyAp getBuyAp() {
        return buyAp;
    }
    public void setBuyAp(BuyAp buyAp) {
        this.buyAp = buyAp;
    }
    public ChangeName getChangeName() {
        return changeName;
    }
    public void setChangeName(ChangeName changeName) {
        this.changeName = changeName;
    }
    public int getFinishedQuests() {
        return finishedQuests;
    }
    public void setFinishedQuests(int finishedQuests) {
        this.finishedQuests = finishedQuests;
    }
    public HealthTimer getHealthTimer() {
        return healthTimer;
    }
    public void setHealthTimer(HealthTimer healthTimer) {
        this.healthTimer = healthTimer;
    }
    public int getMaxActionPoints() {
        return maxActionPoints;
    }
    public void setMaxActionPoints(int maxActionPoints) {
        this.maxActionPoints = maxActionPoints;
    }
    public Merc[] getMercs() {
        return mercs;
    }
    /**
     * Stores the array reference itself, so later edits to the caller's array show through
     * getMercs.
     */
    public void setMercs(Merc[] mercs) {
        this.mercs = mercs;
    }
    public int getStorehouseItems() {
        return storehouseItems;
    }
    public void setStorehouseItems(int storehouseItems) {
        this.storehouseItems = storehouseItems;
    }
    public int getStorehouseMaxItems() {
        return storehouseMaxItems;
    }
    public void setStorehouseMaxItems(int storehouseMaxItems) {
        this.storehouseMaxItems = storehouseMaxItems;
    }
    public boolean isPayer() {
        return isPayer;
    }
    /**
     * Only writer of the isPayer flag, which reads false until this is called with true.
     */
    public void setIsPayer(boolean isPayer) {
        this.isPayer = isPayer;
    }
    public Elements getElements() {
        return elements;
    }
    public void setElements(Elements elements) {
        this.elements = elements;
    }

    /**
     * Pairs a can flag with two ints, actionPoints and diamonds, and two display strings, title
     * and confirm. can is a plain field, not computed from diamonds or from the outer entity's
     * diamonds, so the two values may disagree.
     */
    public static class BuyAp implements Serializable {

        private static final long serialVersionUID = 5824256743598239398L;

        private int actionPoints;
        private String confirm;
        private boolean can;
        private int diamonds;
        private String title;

        public int getActionPoints() {
            return actionPoints;
        }

        public void setActionPoints(int actionPoints) {
            this.actionPoints = actionPoints;
        }

        public String getConfirm() {
            return confirm;
        }

        public void setConfirm(String confirm) {
            this.confirm = confirm;
        }

        /**
         * Returns the stored flag, which is false unless setCan(true) was called.
         */
        public boolean isCan() {
            return can;
        }

        public void setCan(boolean can) {
            this.can = can;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same can-and-title shape as BuyAp without its numeric fields or confirm text; it shares no
     * state with BuyAp.
     */
    public static class ChangeName implements Serializable {

        private static final long serialVersionUID = 7898059383613348907L;

        private boolean can;
        private String title;

        public boolean isCan() {
            return can;
        }

        public void setCan(boolean can) {
            this.can = can;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Holds a state string and a tooltip string for each of four controls: buyAp, craft, globalMap
     * and guild. The allowed state values are not defined here; each field is an unchecked String
     * that stays null until set, so readers must handle null.
     */
    public static class Elements implements Serializable {

        private static final long serialVersionUID = -5167388516636868963L;

        private String buyApState;
        private String buyApTooltip;
        private String craftState;
        private String craftTooltip;
        private String globalMapState;
        private String globalMapTooltip;
        private String guildState;
        private String guildTooltip;

        public String getGuildState() {
            return guildState;
        }

        public void setGuildState(String guildState) {
            this.guildState = guildState;
        }

        public String getGuildTooltip() {
            return guildTooltip;
        }

        public void setGuildTooltip(String guildTooltip) {
            this.guildTooltip = guildTooltip;
        }

        public String getCraftState() {
            return craftState;
        }

        public void setCraftState(String craftState) {
            this.craftState = craftState;
        }

        public String getCraftTooltip() {
            return craftTooltip;
        }

        public void setCraftTooltip(String craftTooltip) {
            this.craftTooltip = craftTooltip;
        }

        public String getGlobalMapState() {
            return globalMapState;
        }

        public void setGlobalMapState(String globalMapState) {
            this.globalMapState = globalMapState;
        }

        public String getGlobalMapTooltip() {
            return globalMapTooltip;
        }

        public void setGlobalMapTooltip(String globalMapTooltip) {
            this.globalMapTooltip = globalMapTooltip;
        }

        public String getBuyApTooltip() {
            return buyApTooltip;
        }

        public void setBuyApTooltip(String buyApTooltip) {
            this.buyApTooltip = buyApTooltip;
        }

        /**
         * Set separately from buyApTooltip, so either of the two may be null while the other is
         * not.
         */
        public String getBuyApState() {
            return buyApState;
        }

        public void setBuyApState(String buyApState) {
            this.buyApState = buyApState;
        }
    }

    /**
     * Wraps a single int amount as an object in the outer entity, so a null healthTimer and an
     * amount of 0 are two different states.
     */
    public static class HealthTimer implements Serializable {

        private static final long serialVersionUID = 6415497234859075735L;

        private int amount;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    /**
     * Identifies a place by an int id, a name and an int type; the type codes are not interpreted
     * here.
     */
    public static class Location implements Serializable {

        private static final long serialVersionUID = -9089959919395904308L;

        private int id;
        private String name;
        private int type;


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
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * One mercenary: identity and display fields, level and difficulty, wage and repair price,
     * slot state, a strength-penalty flag, an int isDead, and four nested value objects,
     * Experiance, HitPoints, Regeneration and Spirit. The nested objects are separate references
     * that stay null until set, so calling getHitPoints().getCurrent() on a merc whose hitPoints
     * was never set throws NullPointerException.
     */
    public static class Merc implements Serializable {

        private static final long serialVersionUID = -3024584662502241689L;

        private String avatar;
        private int difficulty;
        private Experiance experiance;
        private int heroClass;
        private String heroClassName;
        private HitPoints hitPoints;
        private int id;
        private int level;
        private Regeneration regeneration;
        private String name;
        private int pcType;
        private int repairPrice;
        private String slotState;
        private Spirit spirit;
        private boolean underStrengthPenalty;
        private int wage;
        private String title;
        /**
         * Stored as an int rather than a boolean, so callers compare a number; the meaning of each
         * value is not defined here.
         */
        private int isDead;

        public String getAvatar() {
            return avatar;
        }
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        public int getDifficulty() {
            return difficulty;
        }
        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }
        public Experiance getExperiance() {
            return experiance;
        }
        public void setExperiance(Experiance experiance) {
            this.experiance = experiance;
        }
        public int getHeroClass() {
            return heroClass;
        }
        public void setHeroClass(int heroClass) {
            this.heroClass = heroClass;
        }
        public String getHeroClassName() {
            return heroClassName;
        }
        public void setHeroClassName(String heroClassName) {
            this.heroClassName = heroClassName;
        }
        public HitPoints getHitPoints() {
            return hitPoints;
        }
        public void setHitPoints(HitPoints hitPoints) {
            this.hitPoints = hitPoints;
        }
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public int getLevel() {
            return level;
        }
        public void setLevel(int level) {
            this.level = level;
        }
        public Regeneration getRegeneration() {
            return regeneration;
        }
        public void setRegeneration(Regeneration regeneration) {
            this.regeneration = regeneration;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getPcType() {
            return pcType;
        }
        public void setPcType(int pcType) {
            this.pcType = pcType;
        }
        public int getRepairPrice() {
            return repairPrice;
        }
        public void setRepairPrice(int repairPrice) {
            this.repairPrice = repairPrice;
        }
        public String getSlotState() {
            return slotState;
        }
        public void setSlotState(String slotState) {
            this.slotState = slotState;
        }
        public Spirit getSpirit() {
            return spirit;
        }
        public void setSpirit(Spirit spirit) {
            this.spirit = spirit;
        }
        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }
        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }
        public int getWage() {
            return wage;
        }
        public void setWage(int wage) {
            this.wage = wage;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public int getIsDead() {
            return isDead;
        }
        public void setIsDead(int isDead) {
            this.isDead = isDead;
        }

        /**
         * A current-and-max pair with no bound between the two; a caller dividing 150 by 200 gets
         * 0.75, and max stays 0 until set, so such a division has to handle that case itself.
         */
        public static class Experiance implements Serializable {

            private static final long serialVersionUID = 6639358369910213467L;

            private int current;
            private int max;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }

        /**
         * Same current-and-max shape as Experiance and Spirit but a distinct type, so the three
         * cannot be used in place of each other; no bound is kept between current and max.
         */
        public static class HitPoints implements Serializable {

            private static final long serialVersionUID = -7409221637199344540L;

            private int current;
            private int max;

            public int getCurrent() {
                return current;
            }

            /**
             * Stores the value unchanged; negative values and values above max are both accepted.
             */
            public void setCurrent(int current) {
                this.current = current;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }

        /**
         * Two independent amounts, one for health and one for spirit; this class does not touch
         * the HitPoints or Spirit objects, and nothing here applies the amounts to them.
         */
        public static class Regeneration implements Serializable {

            private static final long serialVersionUID = -6778767755228570673L;

            private int healthAmount;
            private int spiritAmount;

            public int getHealthAmount() {
                return healthAmount;
            }

            public void setHealthAmount(int healthAmount) {
                this.healthAmount = healthAmount;
            }

            public int getSpiritAmount() {
                return spiritAmount;
            }

            public void setSpiritAmount(int spiritAmount) {
                this.spiritAmount = spiritAmount;
            }
        }

        /**
         * A current-and-max pair like HitPoints; current 30 with max 50 is stored exactly, and so
         * is current 60 with max 50, since no setter compares the two.
         */
        public static class Spirit implements Serializable {

            private static final long serialVersionUID = 9002197817153655398L;

            private int current;
            private int max;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getMax() {
                return max;
            }

            /**
             * Setting max does not lower current, so shrinking max below current leaves the pair
             * out of order.
             */
            public void setMax(int max) {
                this.max = max;
            }
        }
    }
}
