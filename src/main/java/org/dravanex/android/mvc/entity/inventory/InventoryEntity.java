/*
 * Groups the data of an inventory view into one object: a hero, an inventory, an array of persons
 * and an array of active skills, plus nested value types for attributes, hit points and spirit.
 * Every class here only stores and returns what it is given; nothing is computed, checked or kept
 * consistent between fields. Person links to HitPoints and Spirit, and the outer entity links to
 * the Person array, so filling it works top down: build the nested objects, set them on each
 * Person, then pass the array to setPeople. Fields that are never set keep Java defaults of 0,
 * false or null.
 */
package org.dravanex.android.mvc.entity.inventory;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;

/**
 * Extends BaseEntity, so inherited members also belong to each instance; the four instance fields
 * below are the only state added here.
 */
public class InventoryEntity extends BaseEntity {



    /**
     * Keeps current, fromItems, base and all as four independent ints. Nothing here derives one
     * from the others, so a caller who changes base and wants all to follow must set all as well.
     */
    public static class Strength implements Serializable{
		/**
		 * Java serialization compares this value when reading a stream, so changing it makes
		 * Strength objects written earlier fail to load with InvalidClassException.
		 */
		private static final long serialVersionUID = 39098441536223247L;
		private int current;
        private int fromItems;
        private int base;
        private int all;
        /**
         * Null until setMessage is called, so a caller that shows it must handle null.
         */
        private String message;
        /**
         * Starts false and changes only through the setter.
         */
        private boolean underStrengthPenalty;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getFromItems() {
            return fromItems;
        }

        public void setFromItems(int fromItems) {
            this.fromItems = fromItems;
        }

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }

        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }
    }

    /**
     * Being a static nested class, it can be created without an InventoryEntity instance; current
     * and max are stored as given with no clamping, so current may exceed max or drop below zero.
     */
    public static class Spirit implements Serializable{
		private static final long serialVersionUID = 8272299862218811152L;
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
     * Has the same field set as Strength, including the penalty flag and message, and the same
     * pass-through behaviour; only the order of accessors differs.
     */
    public static class Vitality implements Serializable{
		private static final long serialVersionUID = 4319396552684795820L;
		private int current;
        private int fromItems;
        private int base;
        private int all;
        private String message;
        private boolean underStrengthPenalty;

        public int getFromItems() {
            return fromItems;
        }

        public void setFromItems(int fromItems) {
            this.fromItems = fromItems;
        }

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }

        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }
    }

    /**
     * Agility has the same fields and accessors as Vitality. These parallel classes are edited
     * separately, so a field added to one is not present in the others.
     */
    public static class Agility implements Serializable{
		private static final long serialVersionUID = 7899587258948588234L;
		private int current;
        private int fromItems;
        private int base;
        private int all;
        private String message;
        private boolean underStrengthPenalty;

        public int getFromItems() {
            return fromItems;
        }

        public void setFromItems(int fromItems) {
            this.fromItems = fromItems;
        }

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }

        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }
    }

    public static class Dexterity implements Serializable{
		/**
		 * A negative serialVersionUID is valid, because reading only requires the writing class
		 * and the reading class to hold equal values.
		 */
		private static final long serialVersionUID = -7561004100215729398L;
		private int current;
        private int fromItems;
        private int base;
        private int all;
        private String message;
        private boolean underStrengthPenalty;

        public int getFromItems() {
            return fromItems;
        }

        public void setFromItems(int fromItems) {
            this.fromItems = fromItems;
        }

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }

        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }
    }

    /**
     * Intelligence repeats the same six fields, so it stores its own message and penalty flag
     * independently of the copies in Strength.
     */
    public static class Intelligence implements Serializable{
		private static final long serialVersionUID = 2888206193483076311L;
		private int current;
        private int fromItems;
        private int base;
        private int all;
        private String message;
        private boolean underStrengthPenalty;

        public int getFromItems() {
            return fromItems;
        }

        public void setFromItems(int fromItems) {
            this.fromItems = fromItems;
        }

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }

        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }
    }

    /**
     * The sample below shows current 20 and max 20. Nothing here keeps current at or below max,
     * and a caller dividing current by max must guard against max being 0, its default before
     * setMax runs.
     */
    public static class HitPoints implements Serializable{
		private static final long serialVersionUID = 6113367057664006963L;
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
     * One entry of the people array. It references its own HitPoints, Spirit and Experiance
     * objects, which are null until set, so calling getHitPoints().getCurrent() on a fresh Person
     * throws NullPointerException.
     */
    public static class Person implements Serializable{
		/**
		 * HitPoints and Spirit implement Serializable so they can be written as part of a Person;
		 * a field whose runtime type is not serializable makes writeObject throw
		 * NotSerializableException.
		 */
		private static final long serialVersionUID = -3722574076398207990L;
		private int id;
        private int pcType;
        private int avatarId;
        private Experiance experiance;
        /**
         * This level is stored separately from the level inside experiance. The sample shows both
         * as 2, but nothing here keeps them equal.
         */
        private int level;
        private String name;
        private HitPoints hitPoints;
        private Spirit spirit;
        /**
         * Stored as an int rather than a boolean, so any int value can be held; the code gives no
         * meaning to particular values.
         */
        private int isDead;
        private int slot;
        /**
         * Defaults to 0, and active defaults to false, until the setters run; the sample shows
         * repairPrice 3 and active true.
         */
        private int repairPrice;
        private boolean active;
        private boolean underStrengthPenalty;
        private String avatar;
        /**
         * slotState and title, like avatar, are free strings, and no fixed set of values is
         * checked here.
         */
        private String slotState;
        private String title;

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

        /**
         * Returns the stored Experiance object, so updating it in place changes this Person.
         */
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

        /**
         * Returns the shared HitPoints object, so setting its current value alters this Person
         * without a call to setHitPoints.
         */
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

        public int getRepairPrice() {
            return repairPrice;
        }

        public void setRepairPrice(int repairPrice) {
            this.repairPrice = repairPrice;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isUnderStrengthPenalty() {
            return underStrengthPenalty;
        }

        public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
            this.underStrengthPenalty = underStrengthPenalty;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSlotState() {
            return slotState;
        }

        public void setSlotState(String slotState) {
            this.slotState = slotState;
        }

        public int getIsDead() {
            return isDead;
        }

        public void setIsDead(int isDead) {
            this.isDead = isDead;
        }

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

	/**
	 * Serialized InventoryEntity objects load only into a class with this same value; when reading
	 * older streams with a matching value, Java leaves newly added fields at their defaults.
	 */
	private static final long serialVersionUID = -233049937336558879L;

	/**
	 *		"hero": {
	        "id": "1",
	        "gold": "20",
	        "trophyPoints": "8064",
        },
	 *  
	 */
	private Hero hero;
	
	/**
	 *  "inventory": {
		    "gold": "1",
		    "items": [
		        {
		            "itemId": "1384",
		            "name": "Dzbanek",
		            "icon": "dzbanek.png",
		            "type": "backpack",
		            "stackQuantity": "1",
		            "stackName": "",
		            "stackIcon": ""
		        }
		    ],
        "worldItems": {
            "gold": {
                "amount": "750530000"
            },
            "items": [
                {
                    "itemId": "2180",
                    "name": "...",
                    "icon": "7nsn.png",
                    "type": "necklace",
                    "stackQuantity": "1",
                    "stackName": "",
                    "stackIcon": ""
                },
	        },
	 */
	
	private Inventory inventory;
	
	/**
	 * "people": [
        {
            "id": "1",
            "pcType": 0,
            "avatarId": 26254,
            "experiance": {
                "current": "892",
                "max": "1250",
                "level": "2"
            },
            "level": "2",
            "name": "...",
            "hitPoints": {
                "current": 20,
                "max": 20
            },
            "spirit": {
                "current": 3,
                "max": 3
            },
            "repairPrice": 3,
            "active": true,
            "underStrengthPenalty": false
        },
	 * 
	 */
	
	private Person[] people;
	
	/**
	 * Reuses the ActiveSkill type from HeroSkillsEntity rather than a local class, so any change
	 * to that type changes this entity's shape too.
	 */
	private HeroSkillsEntity.ActiveSkill[] activeSkills;

    public Hero getHero() {
		return hero;
	}

	public void setHero(Hero hero) {
		this.hero = hero;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing an element through the result
	 * changes this entity.
	 */
	public Person[] getPeople() {
		return people;
	}

	/**
	 * Keeps the caller's array by reference. Passing null makes getPeople return null, and passing
	 * an empty array gives zero persons.
	 */
	public void setPeople(Person[] people) {
		this.people = people;
	}

    /**
     * Shares the array the same way as getPeople: the returned array is the one held here.
     */
    public HeroSkillsEntity.ActiveSkill[] getActiveSkills() {
        return activeSkills;
    }

    public void setActiveSkills(HeroSkillsEntity.ActiveSkill[] activeSkills) {
        this.activeSkills = activeSkills;
    }
}
