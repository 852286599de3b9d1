/*
 * Holds a profession's crafting screen answer: a map of tiers keyed by tier number, each with an
 * active flag and recipes, a second map of the hero's experience per tier, the action points and
 * tool in Available, the profession info and the processing state. The processing state is split
 * into the isProcessing flag and a ProcessingResourcesEntity.Processing object, each stored by its
 * own setProcessing overload, so code that sets one has to set the other as well. Recipe keeps
 * every server value as a String and adds long timing fields that the screen fills for the recipe
 * in progress. CraftingItemsEntity extends this class and inherits all of it.
 */
package org.dravanex.android.mvc.entity.crafting;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;

/**
 * Crafting screen of a profession: tiers with their recipes, the hero's experience per tier, what
 * is available (action points, tool) and the recipe being processed.
 * Tier and HeroExperience are read by Gson, so their field names are the JSON keys.
 */
public class CraftingResourcesEntity extends BaseEntity {

    /**
     * Stream version for Java serialization; subclasses such as CraftingItemsEntity declare their
     * own.
     */
    private static final long serialVersionUID = -2870345129384476655L;

    /**
     * Keyed by tier number; Map.get on a tier that was not sent returns null.
     */
    private Map<Integer, Tier> tiers;
    /**
     * Null until set; callers check it before reading the tool or action points.
     */
    private Available available;
    private ProfessionInfo professionInfo;
    /**
     * Keyed separately from tiers, and nothing ties the two key sets, so a tier can appear in one
     * map and not the other.
     */
    private Map<Integer, HeroExperience> heroExperiences;
    /**
     * Defaults to false and is stored apart from processing, so processing can be non-null while
     * this flag is false.
     */
    private boolean isProcessing;
    /**
     * Typed with the processing screen's nested class, so both screens share one shape for the
     * recipe in progress.
     */
    private ProcessingResourcesEntity.Processing processing;

    public Map<Integer, Tier> getTiers() {
        return tiers;
    }

    public void setTiers(Map<Integer, Tier> tiers) {
        this.tiers = tiers;
    }

    public Available getAvailable() {
        return available;
    }

    public void setAvailable(Available available) {
        this.available = available;
    }

    /**
     * Null when the hero has no profession yet.
     */
    public ProfessionInfo getProfessionInfo() {
        return professionInfo;
    }

    public void setProfessionInfo(ProfessionInfo professionInfo) {
        this.professionInfo = professionInfo;
    }

    public Map<Integer, HeroExperience> getHeroExperiences() {
        return heroExperiences;
    }

    public void setHeroExperiences(Map<Integer, HeroExperience> heroExperiences) {
        this.heroExperiences = heroExperiences;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Overloads setProcessing(Processing): this one sets only the flag.
     */
    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    public ProcessingResourcesEntity.Processing getProcessing() {
        return processing;
    }

    /**
     * Stores only the object; the isProcessing flag keeps whatever value it had.
     */
    public void setProcessing(ProcessingResourcesEntity.Processing processing) {
        this.processing = processing;
    }

    /**
     * Action points and the profession tool the hero has.
     */
    public static class Available implements Serializable {

        private static final long serialVersionUID = 6150983276710472309L;

        /**
         * Null when the answer has no tool; tier and durability are then unavailable.
         */
        private Tool tool;
        private int actionPoints;

        public Tool getTool() {
            return tool;
        }

        public void setTool(Tool tool) {
            this.tool = tool;
        }

        public int getActionPoints() {
            return actionPoints;
        }

        public void setActionPoints(int actionPoints) {
            this.actionPoints = actionPoints;
        }

        public static class Tool implements Serializable {

            private static final long serialVersionUID = -4317905981263510853L;

            private int tier;
            /**
             * A plain int; nothing here keeps it from being 0 or negative.
             */
            private int durability;

            public int getTier() {
                return tier;
            }

            public void setTier(int tier) {
                this.tier = tier;
            }

            public int getDurability() {
                return durability;
            }

            public void setDurability(int durability) {
                this.durability = durability;
            }
        }
    }

    public static class ProfessionInfo implements Serializable {

        private static final long serialVersionUID = 2364611208723016942L;

        /**
         * professionId and professionName are set separately, so nothing keeps the id and the name
         * in step.
         */
        private int professionId;
        private String professionName;

        public int getProfessionId() {
            return professionId;
        }

        public void setProfessionId(int professionId) {
            this.professionId = professionId;
        }

        public String getProfessionName() {
            return professionName;
        }

        public void setProfessionName(String professionName) {
            this.professionName = professionName;
        }
    }

    /**
     * The hero's experience in one tier (also used by the mine and the processing screens).
     */
    public static class HeroExperience implements Serializable {

        private static final long serialVersionUID = -1540293787645126327L;

        /**
         * Both values in Exp are ints; a reader working out progress as current / nextLevel, e.g.
         * 30 / 120 = 0.25, has to cast to a floating type first, because int division gives 0, and
         * has to handle a nextLevel of 0.
         */
        private Exp exp;
        private int level;
        /**
         * Nothing here keeps level at or below maxLevel.
         */
        private int maxLevel;
        private int rarity;
        private boolean isActive;
        /**
         * Null or empty when the tier gives no bonuses; each Bonus has its own active flag.
         */
        private Bonus[] bonuses;

        public Exp getExp() {
            return exp;
        }

        public void setExp(Exp exp) {
            this.exp = exp;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        public void setMaxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
        }

        public int getRarity() {
            return rarity;
        }

        public void setRarity(int rarity) {
            this.rarity = rarity;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean isActive) {
            this.isActive = isActive;
        }

        public Bonus[] getBonuses() {
            return bonuses;
        }

        public void setBonuses(Bonus[] bonuses) {
            this.bonuses = bonuses;
        }

        public static class Exp implements Serializable {

            private static final long serialVersionUID = 7807437165929350466L;

            private int current;
            private int nextLevel;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getNextLevel() {
                return nextLevel;
            }

            public void setNextLevel(int nextLevel) {
                this.nextLevel = nextLevel;
            }
        }

        public static class Bonus implements Serializable {

            private static final long serialVersionUID = -5083719284017126730L;

            private String title;
            private boolean isActive;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isActive() {
                return isActive;
            }

            public void setActive(boolean isActive) {
                this.isActive = isActive;
            }
        }
    }

    public static class Tier implements Serializable {

        private static final long serialVersionUID = 3979416232658716304L;

        private boolean isActive;
        /**
         * Null until set; code that walks it must check before iterating.
         */
        private Recipe[] recipes;

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean isActive) {
            this.isActive = isActive;
        }

        public Recipe[] getRecipes() {
            return recipes;
        }

        public void setRecipes(Recipe[] recipes) {
            this.recipes = recipes;
        }

        /**
         * A recipe as the server sends it (all ids and numbers as strings). The processing fields
         * are not sent: the screen fills them when this recipe is the one being processed.
         */
        public static class Recipe implements Serializable {

            private static final long serialVersionUID = -6403290147582516014L;

            private String title;
            /**
             * Ids and numbers are strings, so they sort as text unless parsed, e.g. "10" comes
             * before "2".
             */
            private String tier;
            private String type;
            private String recipeId;
            private String level;
            private String listId;
            /**
             * Also text; Integer.parseInt("4") gives 4, and a non-numeric value throws
             * NumberFormatException.
             */
            private String quantity;
            private String image;
            /**
             * Uses the inventory item's Required type, so a recipe carries the same requirements
             * data as an item.
             */
            private Inventory.Bags.Bag.Item.Info.Required required;

            /**
             * False by default; it is true only after the screen marks this recipe as the one in
             * progress.
             */
            private boolean currentProcessing;
            /**
             * Not sent by the server; stays 0 until the screen sets it.
             */
            private long totalProcessingTime;
            /** End of the processing, in wall-clock milliseconds. */
            private long currentProcessingTime;
            private long timerUpdateFactor;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTier() {
                return tier;
            }

            public void setTier(String tier) {
                this.tier = tier;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getRecipeId() {
                return recipeId;
            }

            public void setRecipeId(String recipeId) {
                this.recipeId = recipeId;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getListId() {
                return listId;
            }

            public void setListId(String listId) {
                this.listId = listId;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public Inventory.Bags.Bag.Item.Info.Required getRequired() {
                return required;
            }

            public void setRequired(Inventory.Bags.Bag.Item.Info.Required required) {
                this.required = required;
            }

            public boolean isCurrentProcessing() {
                return currentProcessing;
            }

            public void setCurrentProcessing(boolean currentProcessing) {
                this.currentProcessing = currentProcessing;
            }

            public long getTotalProcessingTime() {
                return totalProcessingTime;
            }

            public void setTotalProcessingTime(long totalProcessingTime) {
                this.totalProcessingTime = totalProcessingTime;
            }

            /**
             * Being a wall-clock end time, the remaining time is this value minus
             * System.currentTimeMillis(), e.g. 1000500 − 1000000 leaves 500 ms, and a negative
             * result means the end has passed.
             */
            public long getCurrentProcessingTime() {
                return currentProcessingTime;
            }

            public void setCurrentProcessingTime(long currentProcessingTime) {
                this.currentProcessingTime = currentProcessingTime;
            }

            public long getTimerUpdateFactor() {
                return timerUpdateFactor;
            }

            public void setTimerUpdateFactor(long timerUpdateFactor) {
                this.timerUpdateFactor = timerUpdateFactor;
            }
        }
    }
}
