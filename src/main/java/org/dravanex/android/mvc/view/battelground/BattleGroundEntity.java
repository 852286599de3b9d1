/*
 * Holds one battleground response as plain data: top-level fields for the stage, hero and fight
 * outcome, and nested static types for loot, enemy tooltips, the per-step battle report and the
 * soldiers on both sides. The accessors only read and write fields, with no copying, checks or
 * derived values. Arrays and maps handed out are therefore the stored instances, and any rule on
 * them, such as handling a null loot, is kept by the calling code. Every nested type implements
 * Serializable with its own fixed serialVersionUID, so the whole object graph can be written and
 * read through Java serialization.
 */
package org.dravanex.android.mvc.view.battelground;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;

/**
 * One battleground screen: the hero's party and the enemies on the grid, the benched soldiers, the
 * enemy waves and, after a fight, its report, loot and results.
 */
public class BattleGroundEntity extends BaseEntity {

    /**
     * Kept fixed so that Java serialization still accepts objects written before compatible field
     * changes; changing it, or any nested type's value, makes earlier serialized forms fail to
     * read with InvalidClassException.
     */
    private static final long serialVersionUID = 6745744346265609904L;

    /**
     * Gson, which decodes these types, matches field names rather than accessor names against the
     * response's keys, so renaming a field changes which key it is read from; a key missing from
     * the response leaves the Java default of 0, false or null.
     */
    private int autoFill;
    private boolean multistage;
    /**
     * currentStep and maxSteps are stored as given; nothing here keeps currentStep within
     * 0..maxSteps.
     */
    private int currentStep;
    private int maxSteps;
    private String description;
    private String title;
    private String dungeonId;
    private String background;
    private boolean lastBattle;
    private boolean reload;
    /**
     * Kept as received text; this class neither parses a time from it nor counts it down.
     */
    private String timer;
    private boolean soLonely;
    private int mercAmount;
    private String levelUpImg;
    private String itemAction;
    /**
     * The same EnemiesTooltip type is used for nextEnemiesTooltip, so both lists share one shape.
     */
    private EnemiesTooltip[] enemiesTooltip;
    /**
     * The hero and the mercenaries placed on the grid.
     */
    private Soldier[] soldiersContainer;
    /**
     * Soldiers kept off the grid.
     */
    private Soldier[] disabledSoldiersContainer;
    /**
     * Keys and values are boxed: get on a missing key returns null, and unboxing that into an int
     * throws NullPointerException.
     */
    private Map<Integer, Integer> availablePotionsMap;
    /**
     * An int rather than a boolean; this class gives its values no meaning.
     */
    private int showResult;
    private int heroXpGained;
    private boolean heroLevelUp;
    /**
     * Steps of the fight, played in order; the actions of one step run together.
     */
    private BattleReport[] battleReport;
    /**
     * Null when the response has no loot.
     */
    private Loot loot;
    /**
     * Summary declares no fields, so Gson drops the content of each entry and every value is an
     * empty Summary; only the String keys carry data.
     */
    private Map<String, Summary> leftSummary;
    private Map<String, Summary> rightSummary;
    private EnemiesTooltip[] nextEnemiesTooltip;
    /**
     * Enemies use the same Soldier type as the hero's party, so one set of fields describes both
     * sides.
     */
    private Soldier[] enemiesContainer;
    private String avatar;
    /**
     * Separate from each enemy's own difficulty in Soldier and EnemiesTooltip; nothing here
     * derives one from the other.
     */
    private int enemiesDifficulty;
    private String foreground;
    private int reportId;

    public int getAutoFill() {
        return autoFill;
    }

    public void setAutoFill(int autoFill) {
        this.autoFill = autoFill;
    }

    public boolean isMultistage() {
        return multistage;
    }

    public void setMultistage(boolean multistage) {
        this.multistage = multistage;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public int getMaxSteps() {
        return maxSteps;
    }

    public void setMaxSteps(int maxSteps) {
        this.maxSteps = maxSteps;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDungeonId() {
        return dungeonId;
    }

    public void setDungeonId(String dungeonId) {
        this.dungeonId = dungeonId;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isLastBattle() {
        return lastBattle;
    }

    public void setLastBattle(boolean lastBattle) {
        this.lastBattle = lastBattle;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public boolean isSoLonely() {
        return soLonely;
    }

    public void setSoLonely(boolean soLonely) {
        this.soLonely = soLonely;
    }

    public int getMercAmount() {
        return mercAmount;
    }

    public void setMercAmount(int mercAmount) {
        this.mercAmount = mercAmount;
    }

    public String getLevelUpImg() {
        return levelUpImg;
    }

    public void setLevelUpImg(String levelUpImg) {
        this.levelUpImg = levelUpImg;
    }

    public String getItemAction() {
        return itemAction;
    }

    public void setItemAction(String itemAction) {
        this.itemAction = itemAction;
    }

    public EnemiesTooltip[] getEnemiesTooltip() {
        return enemiesTooltip;
    }

    public void setEnemiesTooltip(EnemiesTooltip[] enemiesTooltip) {
        this.enemiesTooltip = enemiesTooltip;
    }

    /**
     * Returns the stored array itself; writing to its elements changes this entity for every
     * holder.
     */
    public Soldier[] getSoldiersContainer() {
        return soldiersContainer;
    }

    /**
     * Stores the caller's array without copying, so later changes made by the caller show here
     * too.
     */
    public void setSoldiersContainer(Soldier[] soldiersContainer) {
        this.soldiersContainer = soldiersContainer;
    }

    public Soldier[] getDisabledSoldiersContainer() {
        return disabledSoldiersContainer;
    }

    public void setDisabledSoldiersContainer(Soldier[] disabledSoldiersContainer) {
        this.disabledSoldiersContainer = disabledSoldiersContainer;
    }

    /**
     * The map is returned live, like the arrays.
     */
    public Map<Integer, Integer> getAvailablePotionsMap() {
        return availablePotionsMap;
    }

    public void setAvailablePotionsMap(Map<Integer, Integer> availablePotionsMap) {
        this.availablePotionsMap = availablePotionsMap;
    }

    public int getShowResult() {
        return showResult;
    }

    public void setShowResult(int showResult) {
        this.showResult = showResult;
    }

    public int getHeroXpGained() {
        return heroXpGained;
    }

    public void setHeroXpGained(int heroXpGained) {
        this.heroXpGained = heroXpGained;
    }

    public boolean isHeroLevelUp() {
        return heroLevelUp;
    }

    public void setHeroLevelUp(boolean heroLevelUp) {
        this.heroLevelUp = heroLevelUp;
    }

    /**
     * Nothing here replaces a missing report with an empty array, so the result may be null and
     * must be checked before iterating.
     */
    public BattleReport[] getBattleReport() {
        return battleReport;
    }

    public void setBattleReport(BattleReport[] battleReport) {
        this.battleReport = battleReport;
    }

    public Loot getLoot() {
        return loot;
    }

    public void setLoot(Loot loot) {
        this.loot = loot;
    }

    public Map<String, Summary> getLeftSummary() {
        return leftSummary;
    }

    public void setLeftSummary(Map<String, Summary> leftSummary) {
        this.leftSummary = leftSummary;
    }

    public Map<String, Summary> getRightSummary() {
        return rightSummary;
    }

    public void setRightSummary(Map<String, Summary> rightSummary) {
        this.rightSummary = rightSummary;
    }

    public EnemiesTooltip[] getNextEnemiesTooltip() {
        return nextEnemiesTooltip;
    }

    public void setNextEnemiesTooltip(EnemiesTooltip[] nextEnemiesTooltip) {
        this.nextEnemiesTooltip = nextEnemiesTooltip;
    }

    public Soldier[] getEnemiesContainer() {
        return enemiesContainer;
    }

    public void setEnemiesContainer(Soldier[] enemiesContainer) {
        this.enemiesContainer = enemiesContainer;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getEnemiesDifficulty() {
        return enemiesDifficulty;
    }

    public void setEnemiesDifficulty(int enemiesDifficulty) {
        this.enemiesDifficulty = enemiesDifficulty;
    }

    public String getForeground() {
        return foreground;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    /**
     * Loot serializes only if Inventory.Bags.Bag.Item is Serializable too, since the items are
     * held directly.
     */
    public static class Loot implements Serializable {

        private static final long serialVersionUID = 5666013696503856623L;

        /**
         * gold defaults to 0 and items to null when the response omits them.
         */
        private int gold;
        private Inventory.Bags.Bag.Item[] items;

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public Inventory.Bags.Bag.Item[] getItems() {
            return items;
        }

        public void setItems(Inventory.Bags.Bag.Item[] items) {
            this.items = items;
        }
    }

    /**
     * One side's battle summary, decoded by Gson.
     */
    public static class Summary implements Serializable {

        /**
         * With no instance fields, a serialized Summary carries nothing but its class.
         */
        private static final long serialVersionUID = 8239083332515576888L;

    }

    /**
     * A flat record for one enemy, used for both tooltip lists of the entity.
     */
    public static class EnemiesTooltip implements Serializable {

        private static final long serialVersionUID = 935018167000170872L;

        private int level;
        private String avatar;
        private int difficulty;
        private int rarity;
        private String name;
        private String type;
        /**
         * The accessors are named isNPC and setNPC, but Gson reads the field, so the response key
         * stays npc.
         */
        private boolean npc;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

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

        public int getRarity() {
            return rarity;
        }

        public void setRarity(int rarity) {
            this.rarity = rarity;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isNPC() {
            return npc;
        }

        public void setNPC(boolean npc) {
            this.npc = npc;
        }
    }

    /**
     * One element per step of battleReport; the array order is the play order, and nothing here
     * sorts it.
     */
    public static class BattleReport implements Serializable {

        private static final long serialVersionUID = 6789279256185907723L;

        private BattleItem[] battleItems;

        /**
         * Returns the stored array; a step with no items may arrive as null rather than as an
         * empty array.
         */
        public BattleItem[] getBattleItems() {
            return battleItems;
        }

        public void setBattleItems(BattleItem[] battleItems) {
            this.battleItems = battleItems;
        }

        /**
         * What the soldier with the given id does.
         */
        public static class BattleItem implements Serializable {

            private static final long serialVersionUID = 3758715629702122745L;

            /**
             * Refers to a soldier in the same String form as Soldier.id.
             */
            private String id;
            private Action action;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Null when the item in the response has no action key.
             */
            public Action getAction() {
                return action;
            }

            public void setAction(Action action) {
                this.action = action;
            }

            /**
             * One action as raw values; type, damageType and weaponType are int codes with no
             * constants here, and this class gives them no meaning.
             */
            public static class Action implements Serializable {

                private static final long serialVersionUID = 1338088352662549077L;

                private int type;
                private int range;
                private int round;
                private int damageType;
                private int damage;
                private int weaponLevel;
                private int weaponType;
                /**
                 * A String in the same form as the soldier ids, not a Soldier reference.
                 */
                private String target;
                private boolean mele;
                private boolean crit;
                /**
                 * Stored as received; nothing here formats or splits it.
                 */
                private String log;
                private int x;
                private int y;
                /**
                 * levelUp and xpGained belong to one action and are separate from the entity-level
                 * heroLevelUp and heroXpGained; nothing here sums or links them.
                 */
                private boolean levelUp;
                private int xpGained;
                private String name;
                private int spellId;
                private int looseSpirit;
                /**
                 * A soldier's health and spirit after the action; null when absent.
                 */
                private Info info;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getRange() {
                    return range;
                }

                public void setRange(int range) {
                    this.range = range;
                }

                public int getRound() {
                    return round;
                }

                public void setRound(int round) {
                    this.round = round;
                }

                public int getDamageType() {
                    return damageType;
                }

                public void setDamageType(int damageType) {
                    this.damageType = damageType;
                }

                public int getDamage() {
                    return damage;
                }

                public void setDamage(int damage) {
                    this.damage = damage;
                }

                public int getWeaponLevel() {
                    return weaponLevel;
                }

                public void setWeaponLevel(int weaponLevel) {
                    this.weaponLevel = weaponLevel;
                }

                public int getWeaponType() {
                    return weaponType;
                }

                public void setWeaponType(int weaponType) {
                    this.weaponType = weaponType;
                }

                public String getTarget() {
                    return target;
                }

                public void setTarget(String target) {
                    this.target = target;
                }

                public boolean isMele() {
                    return mele;
                }

                public void setMele(boolean mele) {
                    this.mele = mele;
                }

                public boolean isCrit() {
                    return crit;
                }

                public void setCrit(boolean crit) {
                    this.crit = crit;
                }

                public String getLog() {
                    return log;
                }

                public void setLog(String log) {
                    this.log = log;
                }

                public int getX() {
                    return x;
                }

                public void setX(int x) {
                    this.x = x;
                }

                public int getY() {
                    return y;
                }

                public void setY(int y) {
                    this.y = y;
                }

                public boolean isLevelUp() {
                    return levelUp;
                }

                public void setLevelUp(boolean levelUp) {
                    this.levelUp = levelUp;
                }

                public int getXpGained() {
                    return xpGained;
                }

                public void setXpGained(int xpGained) {
                    this.xpGained = xpGained;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getSpellId() {
                    return spellId;
                }

                public void setSpellId(int spellId) {
                    this.spellId = spellId;
                }

                public int getLooseSpirit() {
                    return looseSpirit;
                }

                public void setLooseSpirit(int looseSpirit) {
                    this.looseSpirit = looseSpirit;
                }

                public Info getInfo() {
                    return info;
                }

                public void setInfo(Info info) {
                    this.info = info;
                }

                /**
                 * Holds a whole Soldier, so besides health and spirit any Soldier field can come
                 * with an action; fields absent there keep their defaults.
                 */
                public static class Info implements Serializable {

                    private static final long serialVersionUID = 1300747313963827905L;

                    private Soldier soldier;

                    public Soldier getSoldier() {
                        return soldier;
                    }

                    public void setSoldier(Soldier soldier) {
                        this.soldier = soldier;
                    }
                }
            }
        }
    }

    /**
     * One combatant, used for the party on the grid, the benched soldiers, the enemies and the
     * soldier inside an action's Info.
     */
    public static class Soldier implements Serializable {

        private static final long serialVersionUID = 1538874837520293900L;

        /**
         * A String that report items name through BattleItem.id.
         */
        private String id;
        /**
         * x, y, width and height are plain ints; no bounds or overlap are checked here.
         */
        private int x;
        private int y;
        private int rarity;
        private int range;
        private int width;
        private int height;
        /**
         * health and maxHealth, like spirit and maxSpirit, are independent fields; nothing keeps
         * health between 0 and maxHealth.
         */
        private int health;
        private int maxHealth;
        private int spirit;
        private int maxSpirit;
        private String avatar;
        private String name;
        private int level;
        /**
         * Stats are stored as received; nothing here recomputes them from level or items.
         */
        private int initiative;
        private int armor;
        private int block;
        private int soldierClass;
        private int dexterity;
        private int agility;
        private int strength;
        private int vitality;
        private int intelligence;
        private int wage;
        private boolean hasBrokenItems;
        /**
         * A state kept as an int; the views treat 10 as dead.
         */
        private int isDead;
        /**
         * Null when absent, not an empty array.
         */
        private Effect[] effects;
        private Critical critical;
        private Cooldown cooldown;
        private Damage damage;
        private int difficulty;
        private boolean boss;
        private boolean npc;
        /**
         * Both name and nameAsString are kept; neither is derived from the other here.
         */
        private String nameAsString;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getRarity() {
            return rarity;
        }

        public void setRarity(int rarity) {
            this.rarity = rarity;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHealth() {
            return health;
        }

        public void setHealth(int health) {
            this.health = health;
        }

        public int getMaxHealth() {
            return maxHealth;
        }

        public void setMaxHealth(int maxHealth) {
            this.maxHealth = maxHealth;
        }

        public int getSpirit() {
            return spirit;
        }

        public void setSpirit(int spirit) {
            this.spirit = spirit;
        }

        public int getMaxSpirit() {
            return maxSpirit;
        }

        public void setMaxSpirit(int maxSpirit) {
            this.maxSpirit = maxSpirit;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getInitiative() {
            return initiative;
        }

        public void setInitiative(int initiative) {
            this.initiative = initiative;
        }

        public int getArmor() {
            return armor;
        }

        public void setArmor(int armor) {
            this.armor = armor;
        }

        public int getBlock() {
            return block;
        }

        public void setBlock(int block) {
            this.block = block;
        }

        public int getSoldierClass() {
            return soldierClass;
        }

        public void setSoldierClass(int soldierClass) {
            this.soldierClass = soldierClass;
        }

        public int getDexterity() {
            return dexterity;
        }

        public void setDexterity(int dexterity) {
            this.dexterity = dexterity;
        }

        public int getAgility() {
            return agility;
        }

        public void setAgility(int agility) {
            this.agility = agility;
        }

        public int getStrength() {
            return strength;
        }

        public void setStrength(int strength) {
            this.strength = strength;
        }

        public int getVitality() {
            return vitality;
        }

        public void setVitality(int vitality) {
            this.vitality = vitality;
        }

        public int getIntelligence() {
            return intelligence;
        }

        public void setIntelligence(int intelligence) {
            this.intelligence = intelligence;
        }

        public int getWage() {
            return wage;
        }

        public void setWage(int wage) {
            this.wage = wage;
        }

        public boolean isHasBrokenItems() {
            return hasBrokenItems;
        }

        public void setHasBrokenItems(boolean hasBrokenItems) {
            this.hasBrokenItems = hasBrokenItems;
        }

        public int getIsDead() {
            return isDead;
        }

        public void setIsDead(int isDead) {
            this.isDead = isDead;
        }

        public Effect[] getEffects() {
            return effects;
        }

        public void setEffects(Effect[] effects) {
            this.effects = effects;
        }

        public Critical getCritical() {
            return critical;
        }

        public void setCritical(Critical critical) {
            this.critical = critical;
        }

        public Cooldown getCooldown() {
            return cooldown;
        }

        public void setCooldown(Cooldown cooldown) {
            this.cooldown = cooldown;
        }

        public Damage getDamage() {
            return damage;
        }

        public void setDamage(Damage damage) {
            this.damage = damage;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }

        public boolean isBoss() {
            return boss;
        }

        public void setBoss(boolean boss) {
            this.boss = boss;
        }

        public boolean isNPC() {
            return npc;
        }

        public void setNPC(boolean npc) {
            this.npc = npc;
        }

        public String getNameAsString() {
            return nameAsString;
        }

        public void setNameAsString(String nameAsString) {
            this.nameAsString = nameAsString;
        }

        /**
         * One effect entry, as a String id and an int number; this class gives them no meaning.
         */
        public static class Effect implements Serializable {

            private static final long serialVersionUID = 1103085058790352349L;

            private int number;
            private String id;

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Critical and Cooldown have the same two int fields but are separate types, so one cannot
         * be passed where the other is expected.
         */
        public static class Critical implements Serializable {

            private static final long serialVersionUID = 1099667079549296696L;

            private int mainHand;
            private int offHand;

            public int getMainHand() {
                return mainHand;
            }

            public void setMainHand(int mainHand) {
                this.mainHand = mainHand;
            }

            public int getOffHand() {
                return offHand;
            }

            public void setOffHand(int offHand) {
                this.offHand = offHand;
            }
        }

        public static class Cooldown implements Serializable {

            private static final long serialVersionUID = 6552257089453743254L;

            private int mainHand;
            private int offHand;

            public int getMainHand() {
                return mainHand;
            }

            public void setMainHand(int mainHand) {
                this.mainHand = mainHand;
            }

            public int getOffHand() {
                return offHand;
            }

            public void setOffHand(int offHand) {
                this.offHand = offHand;
            }
        }

        public static class Damage implements Serializable {

            private static final long serialVersionUID = 2479950407705983312L;

            /**
             * mainHand or offHand is null when the response has no value for that hand.
             */
            private MainHand mainHand;
            private OffHand offHand;

            public MainHand getMainHand() {
                return mainHand;
            }

            public void setMainHand(MainHand mainHand) {
                this.mainHand = mainHand;
            }

            public OffHand getOffHand() {
                return offHand;
            }

            public void setOffHand(OffHand offHand) {
                this.offHand = offHand;
            }

            /** One hand's damage; the main and the off hand carry the same values. */
            public static class Hand implements Serializable {

                private static final long serialVersionUID = 4817207736013942611L;

                /**
                 * min and max are Strings, so numeric use needs parsing, and Integer.parseInt
                 * throws NumberFormatException on non-numeric text or on null.
                 */
                private String min;
                private String max;
                /**
                 * This damageType and the damageType in Action are both raw ints, with no constant
                 * shared in this class.
                 */
                private int damageType;
                private boolean underStrengthPenalty;
                private int cooldown;
                /**
                 * This flag comes from the data and is independent of whether the object is a
                 * MainHand or an OffHand.
                 */
                private boolean mainHand;
                private int range;
                private String title;

                public String getMin() {
                    return min;
                }

                public void setMin(String min) {
                    this.min = min;
                }

                public String getMax() {
                    return max;
                }

                public void setMax(String max) {
                    this.max = max;
                }

                public int getDamageType() {
                    return damageType;
                }

                public void setDamageType(int damageType) {
                    this.damageType = damageType;
                }

                public boolean isUnderStrengthPenalty() {
                    return underStrengthPenalty;
                }

                public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
                    this.underStrengthPenalty = underStrengthPenalty;
                }

                public int getCooldown() {
                    return cooldown;
                }

                public void setCooldown(int cooldown) {
                    this.cooldown = cooldown;
                }

                public boolean isMainHand() {
                    return mainHand;
                }

                public void setMainHand(boolean mainHand) {
                    this.mainHand = mainHand;
                }

                public int getRange() {
                    return range;
                }

                public void setRange(int range) {
                    this.range = range;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * Adds no fields; both Gson and Java serialization include the fields inherited from
             * Hand, and this serialVersionUID covers only this class's descriptor.
             */
            public static class MainHand extends Hand {

                private static final long serialVersionUID = 7659430864373989458L;
            }

            /**
             * Like MainHand, all its data lives in Hand; the separate type only tells the two
             * hands apart within Damage.
             */
            public static class OffHand extends Hand {

                private static final long serialVersionUID = 2732600251621230124L;
            }
        }
    }
}
