/*
 * Describes resource processing: a running flag, hero experience and tiers each keyed by Integer,
 * the selected RecipeInfo, and the Processing record of a job in progress. RecipeInfo lists a
 * resource recipe's critical chances, diligence options, experience, image, active state, amount
 * limit, ids, requirements, tier and time. Within it, IsActive pairs a state flag with a message
 * and Diligence pairs a percent with a time. Processing holds the job's amount, chosen diligence,
 * times, recipe id, resource name and tier, and all accessors store and return references directly
 * with no checks.
 */
package org.dravanex.android.mvc.entity.crafting;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;

public class ProcessingResourcesEntity extends BaseEntity {

    private static final long serialVersionUID = 5051730375357817550L;

    /**
     * The flag and the Processing object are separate fields and nothing ties one to the other, so
     * callers must set both.
     */
    private boolean isProcessing;
    private Map<Integer, CraftingResourcesEntity.HeroExperience> heroExperience;
    private RecipeInfo recipeInfo;
    /**
     * The keys are boxed Integers, while RecipeInfo.tier is a String and Processing.tier is an
     * int, so a lookup needs the parsed string or the boxed int; get returns null for an absent
     * key.
     */
    private Map<Integer, CraftingResourcesEntity.Tier> tiers;
    private Processing processing;

    public Map<Integer, CraftingResourcesEntity.HeroExperience> getHeroExperience() {
        return heroExperience;
    }

    public void setHeroExperience(Map<Integer, CraftingResourcesEntity.HeroExperience> heroExperience) {
        this.heroExperience = heroExperience;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Overloaded with setProcessing(Processing): a boolean argument sets only the flag, an object
     * argument sets only the record, and a null literal selects the object version.
     */
    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    public RecipeInfo getRecipeInfo() {
        return recipeInfo;
    }

    public void setRecipeInfo(RecipeInfo recipeInfo) {
        this.recipeInfo = recipeInfo;
    }

    public Map<Integer, CraftingResourcesEntity.Tier> getTiers() {
        return tiers;
    }

    public void setTiers(Map<Integer, CraftingResourcesEntity.Tier> tiers) {
        this.tiers = tiers;
    }

    public Processing getProcessing() {
        return processing;
    }

    public void setProcessing(Processing processing) {
        this.processing = processing;
    }

    public static class RecipeInfo implements Serializable {

        private static final long serialVersionUID = -796737412065343540L;

        /**
         * The values are boxed Doubles, so unboxing get's result into a double throws
         * NullPointerException when the key is absent; check for null first.
         */
        private Map<Integer, Double> criticalChance;
        /**
         * Keyed by Integer, so an int such as 2 autoboxes in get(2), and a key that is absent
         * returns null.
         */
        private Map<Integer, Diligence> diligences;
        private String expPoints;
        /**
         * A single HeroExperience here, whereas the outer entity keeps a map of them keyed by
         * Integer.
         */
        private CraftingResourcesEntity.HeroExperience heroExperience;
        private String image;
        private IsActive isActive;
        private int maxAmount;
        /**
         * A String here but an int in Processing.recipeId, so matching a job to its recipe needs a
         * conversion such as String.valueOf; calling equals between a String and an Integer is
         * always false.
         */
        private String recipeId;
        private Inventory.Bags.Bag.Item.Info.Required required;
        private int resourceId;
        private String resourceName;
        private String tier;
        /**
         * An int here but a String in ItemRecipe.time; Diligence and Processing keep their own
         * times, and nothing here relates them to this one.
         */
        private int time;

        public Map<Integer, Double> getCriticalChance() {
            return criticalChance;
        }

        public void setCriticalChance(Map<Integer, Double> criticalChance) {
            this.criticalChance = criticalChance;
        }

        public Map<Integer, Diligence> getDiligences() {
            return diligences;
        }

        public void setDiligences(Map<Integer, Diligence> diligences) {
            this.diligences = diligences;
        }

        public String getExpPoints() {
            return expPoints;
        }

        public void setExpPoints(String expPoints) {
            this.expPoints = expPoints;
        }

        public CraftingResourcesEntity.HeroExperience getHeroExperience() {
            return heroExperience;
        }

        public void setHeroExperience(CraftingResourcesEntity.HeroExperience heroExperience) {
            this.heroExperience = heroExperience;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public IsActive getIsActive() {
            return isActive;
        }

        public void setIsActive(IsActive isActive) {
            this.isActive = isActive;
        }

        public int getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(int maxAmount) {
            this.maxAmount = maxAmount;
        }

        public String getRecipeId() {
            return recipeId;
        }

        public void setRecipeId(String recipeId) {
            this.recipeId = recipeId;
        }

        public Inventory.Bags.Bag.Item.Info.Required getRequired() {
            return required;
        }

        public void setRequired(Inventory.Bags.Bag.Item.Info.Required required) {
            this.required = required;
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

        public String getTier() {
            return tier;
        }

        public void setTier(String tier) {
            this.tier = tier;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public static class IsActive implements Serializable {

            private static final long serialVersionUID = -4822926077483974736L;

            private String message;
            /**
             * Is false when unset, so an IsActive that was never filled reads as inactive.
             */
            private boolean state;

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }
        }

        public static class Diligence implements Serializable {

            private static final long serialVersionUID = 3230974506813567118L;

            /**
             * Percent and time are stored as given, and nothing limits percent to the range 0 to
             * 100.
             */
            private int percent;
            private int time;

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }
        }
    }

    public static class Processing implements Serializable {

        private static final long serialVersionUID = -3107961516677986077L;

        /**
         * The amount is text, unlike the numeric fields around it, so any arithmetic on it needs
         * parsing first.
         */
        private String amount;
        private int diligence;
        /**
         * The time fields are longs, wider than RecipeInfo's int time, and nothing here keeps
         * processingTime at or below totalProcessingTime.
         */
        private long instant;
        private long processingTime;
        private int recipeId;
        private String resourceName;
        private int tier;
        private long totalProcessingTime;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getDiligence() {
            return diligence;
        }

        public void setDiligence(int diligence) {
            this.diligence = diligence;
        }

        public long getInstant() {
            return instant;
        }

        public void setInstant(long instant) {
            this.instant = instant;
        }

        public long getProcessingTime() {
            return processingTime;
        }

        public void setProcessingTime(long processingTime) {
            this.processingTime = processingTime;
        }

        public int getRecipeId() {
            return recipeId;
        }

        public void setRecipeId(int recipeId) {
            this.recipeId = recipeId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public int getTier() {
            return tier;
        }

        public void setTier(int tier) {
            this.tier = tier;
        }

        public long getTotalProcessingTime() {
            return totalProcessingTime;
        }

        public void setTotalProcessingTime(long totalProcessingTime) {
            this.totalProcessingTime = totalProcessingTime;
        }
    }
}
