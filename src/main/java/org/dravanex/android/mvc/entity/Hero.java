/*
 * Holds one hero's profile and stats as a serializable value object with plain getters and setters
 * and no logic of its own. Several stat fields reuse nested types from InventoryEntity, while
 * armor, block, damage, initiative, range and experience use types from this package. The nested
 * Profession, Regeneration and Buff classes are also serializable. Default Java serialization of a
 * Hero requires that for every non-transient field it reaches.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

/**
 * Entity representing basic hero.
 */

public class Hero implements Serializable {

    /**
     * The version id is fixed so that a saved Hero stays readable after compatible changes.
     */
    private static final long serialVersionUID = -5957444597545034728L;
    private int id;
    /**
     * Numeric ids and codes are stored exactly as received, and nothing here checks their ranges.
     */
    private int pcType;
    private int avatarId;
    /**
     * The Experiance object is kept apart from the int currentExperience field; neither is derived
     * from the other.
     */
    private Experiance experiance;
    /**
     * level is stored independently of the levelUp flag and of the experience fields.
     */
    private int level;
    private String name;
    /**
     * Hit points, spirit and the five attributes use InventoryEntity's nested types, so changes to
     * those classes also affect Hero.
     */
    private InventoryEntity.HitPoints hitPoints;
    private Armor armor;
    private InventoryEntity.Spirit spirit;
    private Initiative initiative;
    private Block block;
    private Damage damage;
    private InventoryEntity.Strength strength;
    /**
     * This field is read by isCraftingPuppetLoaded() and written by setCraftingPuppetLoaded(). It
     * and hasCraftingBench default to false.
     */
    private boolean isCraftingPuppetLoaded;
    private boolean hasCraftingBench;
    private InventoryEntity.Vitality vitality;
    private InventoryEntity.Agility agility;
    private InventoryEntity.Dexterity dexterity;
    /**
     * The field is spelled intelegence, but it is reached only through getIntelligence() and
     * setIntelligence().
     */
    private InventoryEntity.Intelligence intelegence;
    private Range range;
    /**
     * The class name is kept as text, separate from the int heroClass field, even though the
     * setter's parameter is named heroClass.
     */
    private String heroClassName;
    /**
     * underStrengthPenalty is a stored flag; Hero does not compute it from strength.
     */
    private boolean underStrengthPenalty;
    private int heroClass;
    /**
     * The map is keyed by Integer. Its run-time instance must be serializable (HashMap is),
     * because the declared type Map does not ensure it, and otherwise serializing a Hero throws
     * NotSerializableException.
     */
    private Map<Integer, Buff> buffsMap;
    private Regeneration regeneration;
    /**
     * avatar is a String kept separate from the int avatarId, and neither is derived from the
     * other.
     */
    private String avatar;
    /**
     * isDead is an int rather than a boolean, and its getter returns the raw number.
     */
    private int isDead;
    /**
     * wage, guildId and rank are plain ints with no checks, and they stay 0 if never set.
     */
    private int wage;
    private Profession profession;
    private int guildId;
    private String guildName;
    private int rank;
    /**
     * This is a plain flag, unlike BaseEntity's LevelUp object of the same name.
     */
    private boolean levelUp;
    private int currentExperience;
    /**
     * difficulty and partyDifficulty are stored separately, and no code here links them.
     */
    private int difficulty;
    private int partyDifficulty;
    /**
     * This flag is read with isYou() and written with setYou(), and it defaults to false like the
     * other boolean fields.
     */
    private boolean isYou;
    /**
     * inviteMessage is set through setInviteMessage(String message) and read back unchanged.
     * canInvite is a separate flag and is not derived from it.
     */
    private String inviteMessage;
    private boolean canInvite;

    public boolean isLevelUp() {
        return levelUp;
    }

    public void setLevelUp(boolean levelUp) {
        this.levelUp = levelUp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPcType() {
        return pcType;
    }

    public void setPcType(int pcType) {
        this.pcType = pcType;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }

    public Experiance getExperiance() {
        return experiance;
    }

    public void setExperiance(Experiance experiance) {
        this.experiance = experiance;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public InventoryEntity.HitPoints getHitPoints() {
        return hitPoints;
    }

    public void setHitPoints(InventoryEntity.HitPoints hitPoints) {
        this.hitPoints = hitPoints;
    }

    public Armor getArmor() {
        return armor;
    }

    public void setArmor(Armor armor) {
        this.armor = armor;
    }

    public InventoryEntity.Spirit getSpirit() {
        return spirit;
    }

    public void setSpirit(InventoryEntity.Spirit spirit) {
        this.spirit = spirit;
    }

    public Initiative getInitiative() {
        return initiative;
    }

    public void setInitiative(Initiative initiative) {
        this.initiative = initiative;
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public Damage getDamage() {
        return damage;
    }

    public void setDamage(Damage damage) {
        this.damage = damage;
    }

    public InventoryEntity.Strength getStrength() {
        return strength;
    }

    public void setStrength(InventoryEntity.Strength strength) {
        this.strength = strength;
    }

    public boolean isCraftingPuppetLoaded() {
        return isCraftingPuppetLoaded;
    }

    public void setCraftingPuppetLoaded(boolean craftingPuppetLoaded) {
        this.isCraftingPuppetLoaded = craftingPuppetLoaded;
    }

    /**
     * The getter is named hasCraftingBench rather than is..., and setHasCraftingBench is its
     * setter.
     */
    public boolean hasCraftingBench() {
        return hasCraftingBench;
    }

    public void setHasCraftingBench(boolean hasCraftingBench) {
        this.hasCraftingBench = hasCraftingBench;
    }

    public InventoryEntity.Vitality getVitality() {
        return vitality;
    }

    public void setVitality(InventoryEntity.Vitality vitality) {
        this.vitality = vitality;
    }

    public InventoryEntity.Agility getAgility() {
        return agility;
    }

    public void setAgility(InventoryEntity.Agility agility) {
        this.agility = agility;
    }

    public InventoryEntity.Dexterity getDexterity() {
        return dexterity;
    }

    public void setDexterity(InventoryEntity.Dexterity dexterity) {
        this.dexterity = dexterity;
    }

    public InventoryEntity.Intelligence getIntelligence() {
        return intelegence;
    }

    public void setIntelligence(InventoryEntity.Intelligence intelegence) {
        this.intelegence = intelegence;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public String getHeroClassName() {
        return heroClassName;
    }

    public void setHeroClassName(String heroClass) {
        this.heroClassName = heroClass;
    }

    public boolean isUnderStrengthPenalty() {
        return underStrengthPenalty;
    }

    public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
        this.underStrengthPenalty = underStrengthPenalty;
    }

    public int getHeroClass() {
        return heroClass;
    }

    public void setHeroClass(int heroClass) {
        this.heroClass = heroClass;
    }

    /**
     * It returns the stored map itself, so changes the caller makes to it show up in this Hero.
     */
    public Map<Integer, Buff> getBuffsMap() {
        return buffsMap;
    }

    /**
     * It stores the given map as is, so later changes to it by the caller also change this Hero.
     */
    public void setBuffsMap(Map<Integer, Buff> buffsMap) {
        this.buffsMap = buffsMap;
    }

    public Regeneration getRegeneration() {
        return regeneration;
    }

    public void setRegeneration(Regeneration regeneration) {
        this.regeneration = regeneration;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsDead() {
        return isDead;
    }

    /**
     * Any int is accepted, and there is no mapping to a boolean here.
     */
    public void setIsDead(int isDead) {
        this.isDead = isDead;
    }

    public int getWage() {
        return wage;
    }

    public void setWage(int wage) {
        this.wage = wage;
    }

    public Profession getProfession() {
        return profession;
    }

    public void setProfession(Profession profession) {
        this.profession = profession;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCurrentExperience() {
        return currentExperience;
    }

    public void setCurrentExperience(int currentExperience) {
        this.currentExperience = currentExperience;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getPartyDifficulty() {
        return partyDifficulty;
    }

    public void setPartyDifficulty(int partyDifficulty) {
        this.partyDifficulty = partyDifficulty;
    }

    public boolean isYou() {
        return isYou;
    }

    public void setYou(boolean you) {
        isYou = you;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInviteMessage(String message) {
        this.inviteMessage = message;
    }

    /**
     * Holds two ids only; gatheringId and professionId are independent, and both default to 0.
     */
    public static class Profession implements Serializable {

        private static final long serialVersionUID = 3432182698202843209L;
        private int professionId;
        private int gatheringId;

        public int getGatheringId() {
            return gatheringId;
        }

        public void setGatheringId(int gatheringId) {
            this.gatheringId = gatheringId;
        }

        public int getProfessionId() {
            return professionId;
        }

        public void setProfessionId(int professionId) {
            this.professionId = professionId;
        }
    }

    /**
     * Holds four int amounts for action points, health and spirit. actionPointsRemaining is stored
     * beside actionPointsAmount as a separate value.
     */
    public static class Regeneration implements Serializable {

        private static final long serialVersionUID = -1362944714501961975L;
        private int actionPointsAmount;
        private int actionPointsRemaining;
        private int healthAmount;
        private int spiritAmount;

        public int getActionPointsAmount() {
            return actionPointsAmount;
        }

        public void setActionPointsAmount(int actionPointsAmount) {
            this.actionPointsAmount = actionPointsAmount;
        }

        public int getActionPointsRemaining() {
            return actionPointsRemaining;
        }

        public void setActionPointsRemaining(int actionPointsRemaining) {
            this.actionPointsRemaining = actionPointsRemaining;
        }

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
     * One buff entry, stored as a value in buffsMap. title and value are kept as text, and
     * duration as an int.
     */
    public static class Buff implements Serializable {

        private static final long serialVersionUID = -9206580130941665192L;
        private int duration;
        /**
         * This flag is exposed as isContributing() and setContributing().
         */
        private boolean isContributing;
        private String title;
        private String value;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public boolean isContributing() {
            return isContributing;
        }

        public void setContributing(boolean isContributing) {
            this.isContributing = isContributing;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
