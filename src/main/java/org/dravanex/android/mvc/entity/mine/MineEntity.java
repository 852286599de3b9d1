/*
 * Carries the state of one mine building: its id and type, an IsActive status, digging flags and a
 * Digging record, the Resource entries it can yield, and integer-keyed maps of diligence and hero
 * experience typed by the crafting entities. Each Resource owns its own Drop and Digging, so the
 * same Digging type appears both for the building and for each resource. Every member is a plain
 * field behind a getter and setter with no checks, so nothing is validated and no call order is
 * needed. Object fields stay null until set, and numbers and flags stay zero or false.
 */
package org.dravanex.android.mvc.entity.mine;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity;

public class MineEntity extends BaseEntity {

	/**
	 * Instances serialized under a different value of this number fail to deserialize with
	 * InvalidClassException, so it changes only when old serialized copies may be discarded.
	 */
	private static final long serialVersionUID = -8241885664828626241L;

	/**
	 * The building id is text here but an int in Resource, so matching a Resource to this building
	 * needs a conversion such as Integer.parseInt, which throws NumberFormatException on
	 * non-numeric text.
	 */
	private String buildingId;
	private int buildingType;
	/**
	 * Keys are Integer, so a lookup with an int autoboxes, and an absent key yields null rather
	 * than a default Diligence.
	 */
	private Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> diligences;
	private IsActive isActive;
	private boolean isDigging;
	private Resource[] resources;
	private Map<Integer, CraftingResourcesEntity.HeroExperience> heroExperiences;
	private Digging digging;
	/**
	 * Unset ints read as 0, so an unset stamina, durability or profession id looks the same as a
	 * real zero.
	 */
	private int stamina;
	private int instrumentDurability;
	private int professionId;

	public MineEntity() {
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public int getBuildingType() {
		return buildingType;
	}

	public void setBuildingType(int buildingType) {
		this.buildingType = buildingType;
	}

	public Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> getDiligences() {
		return diligences;
	}

	public void setDiligences(Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> diligences) {
		this.diligences = diligences;
	}

	public IsActive getIsActive() {
		return isActive;
	}

	public void setIsActive(IsActive isActive) {
		this.isActive = isActive;
	}

	public boolean isDigging() {
		return isDigging;
	}

	/**
	 * The setDigging overloads, one for the boolean flag and one for the Digging object, are
	 * chosen by argument type; a bare null always picks the Digging overload because a boolean
	 * cannot be null.
	 */
	public void setDigging(boolean isDigging) {
		this.isDigging = isDigging;
	}

	public Resource[] getResources() {
		return resources;
	}

	public void setResources(Resource[] resources) {
		this.resources = resources;
	}

	/**
	 * As with the diligence map, a missing key returns null, so callers must check before reading
	 * hero experience.
	 */
	public Map<Integer, CraftingResourcesEntity.HeroExperience> getHeroExperiences() {
		return heroExperiences;
	}

	public void setHeroExperiences(Map<Integer, CraftingResourcesEntity.HeroExperience> heroExperiences) {
		this.heroExperiences = heroExperiences;
	}

	public Digging getDigging() {
		return digging;
	}

	public void setDigging(Digging digging) {
		this.digging = digging;
	}

	public int getStamina() {
		return stamina;
	}

	public void setStamina(int stamina) {
		this.stamina = stamina;
	}

	public int getInstrumentDurability() {
		return instrumentDurability;
	}

	public void setInstrumentDurability(int instrumentDurability) {
		this.instrumentDurability = instrumentDurability;
	}

	public int getProfessionId() {
		return professionId;
	}

	public void setProfessionId(int professionId) {
		this.professionId = professionId;
	}


	/**
	 * Groups an on or off state with a message and a force flag; a fresh instance has both flags
	 * false and a null message.
	 */
	public static class IsActive implements Serializable {
		private static final long serialVersionUID = 8872483112982240246L;
		private boolean forceMessage;
		private String message;
		private boolean state;

		public boolean isForceMessage() {
			return forceMessage;
		}

		public void setForceMessage(boolean forceMessage) {
			this.forceMessage = forceMessage;
		}

		public boolean isState() {
			return state;
		}

		public void setState(boolean state) {
			this.state = state;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}

	/**
	 * One entry of the resources array, with its own Drop and Digging; both nested types implement
	 * Serializable, which Java serialization needs in order to write them along with this
	 * Resource.
	 */
	public static class Resource implements Serializable {
		private static final long serialVersionUID = 3296210368128448158L;
		private int buildingId;
		private String image;
		private int maxTrials;
		private int mineResourceId;
		private int resourceId;
		private String resourceName;
		/**
		 * Time is an int here, while the Digging times are longs, so comparing or subtracting them
		 * widens to long.
		 */
		private int time;
		private boolean isDigging;
		private Drop drop;
		private Digging digging;
        /**
         * Values are boxed Floats, so unboxing the null returned for a missing key into a float
         * throws NullPointerException.
         */
        private Map<Integer, Float> criticalChanceMap;

		public int getBuildingId() {
			return buildingId;
		}

		public void setBuildingId(int buildingId) {
			this.buildingId = buildingId;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getMaxTrials() {
			return maxTrials;
		}

		public void setMaxTrials(int maxTrials) {
			this.maxTrials = maxTrials;
		}

		public int getMineResourceId() {
			return mineResourceId;
		}

		public void setMineResourceId(int mineResourceId) {
			this.mineResourceId = mineResourceId;
		}

		public int getResourceId() {
			return resourceId;
		}

		public void setResourceId(int resourceId) {
			this.resourceId = resourceId;
		}

		public String getResourceName() {
			return resourceName;
		}

		public void setResourceName(String resourceName) {
			this.resourceName = resourceName;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public Drop getDrop() {
			return drop;
		}

		public void setDrop(Drop drop) {
			this.drop = drop;
		}

		public boolean isDigging() {
			return isDigging;
		}

		/**
		 * This flag and the Digging object set through the other overload are separate fields, and
		 * nothing here keeps them in agreement.
		 */
		public void setDigging(boolean isDigging) {
			this.isDigging = isDigging;
		}

		public Digging getDigging() {
			return digging;
		}

		public void setDigging(Digging digging) {
			this.digging = digging;
		}

        public Map<Integer, Float> getCriticalChanceMap() {
            return criticalChanceMap;
        }

        public void setCriticalChanceMap(Map<Integer, Float> criticalChanceMap) {
            this.criticalChanceMap = criticalChanceMap;
        }


        /**
         * Amount and chance are stored as text beside the numeric chanceValue, min and max;
         * nothing here derives one from the other or checks that min is at most max.
         */
        public static class Drop implements Serializable {
			private static final long serialVersionUID = 9070522424312362164L;
			private String amount;
			private String chance;
			private int chanceValue;
			private boolean isEmpty;
			private int max;
			private int min;

			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public String getChance() {
				return chance;
			}

			public void setChance(String chance) {
				this.chance = chance;
			}

			public int getChanceValue() {
				return chanceValue;
			}

			public void setChanceValue(int chanceValue) {
				this.chanceValue = chanceValue;
			}

			/**
			 * The boolean field is named isEmpty, so its accessors are isEmpty and setEmpty rather
			 * than isIsEmpty.
			 */
			public boolean isEmpty() {
				return isEmpty;
			}

			public void setEmpty(boolean isEmpty) {
				this.isEmpty = isEmpty;
			}

			public int getMax() {
				return max;
			}

			public void setMax(int max) {
				this.max = max;
			}

			public int getMin() {
				return min;
			}

			public void setMin(int min) {
				this.min = min;
			}

		}
	}

	/**
	 * The two digging times are longs, which avoids int overflow for large values such as
	 * millisecond counts; the other fields are ints and default to 0.
	 */
	public static class Digging implements Serializable {
		private static final long serialVersionUID = 3237755020118601224L;
		private long diggingTime;
		private int diligence;
		private int instant;
		private int resourceId;
		private String resourceName;
		private long totalDiggingTime;
		private int trials;

		public long getDiggingTime() {
			return diggingTime;
		}

		public void setDiggingTime(long diggingTime) {
			this.diggingTime = diggingTime;
		}

		public int getDiligence() {
			return diligence;
		}

		public void setDiligence(int diligence) {
			this.diligence = diligence;
		}

		public int getInstant() {
			return instant;
		}

		public void setInstant(int instant) {
			this.instant = instant;
		}

		public int getResourceId() {
			return resourceId;
		}

		public void setResourceId(int resourceId) {
			this.resourceId = resourceId;
		}

		public String getResourceName() {
			return resourceName;
		}

		public void setResourceName(String resourceName) {
			this.resourceName = resourceName;
		}

		public long getTotalDiggingTime() {
			return totalDiggingTime;
		}

		public void setTotalDiggingTime(long totalDiggingTime) {
			this.totalDiggingTime = totalDiggingTime;
		}

		/**
		 * Trials has no upper bound here, and nothing compares it with Resource.maxTrials.
		 */
		public int getTrials() {
			return trials;
		}

		public void setTrials(int trials) {
			this.trials = trials;
		}
	}

}
