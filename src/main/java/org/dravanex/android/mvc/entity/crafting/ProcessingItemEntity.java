/*
 * Describes one item recipe for processing: a flag for whether processing is running, the recipe
 * itself, and a running Processing record reused from ProcessingResourcesEntity. ItemRecipe
 * gathers the recipe's counts, critical chances, diligence options keyed by Integer, experience,
 * image, active state, produced item, name, type, ids, amount limit, requirements, tier, time and
 * bonuses. Counts pairs a tier Count with a type Count, each holding a bonus, a level, a max
 * level, a title and an experience object. All of it is plain storage: the accessors assign and
 * return references with no checks and no copies.
 */
package org.dravanex.android.mvc.entity.crafting;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;

public class ProcessingItemEntity extends BaseEntity {

    private static final long serialVersionUID = -6881494419920934925L;
    /**
     * This flag and the processing object below are separate fields, and setting one leaves the
     * other unchanged, so callers must keep the two consistent themselves.
     */
    private boolean isProcessing;
    private ItemRecipe recipe;
    /**
     * Typed as the nested Processing class of ProcessingResourcesEntity, so both entities describe
     * a running job with the same class.
     */
    private ProcessingResourcesEntity.Processing processing;

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Overloaded with setProcessing(Processing), and Java picks the version by argument type. A
     * boolean call sets only the flag and an object call sets only the record, while a bare null
     * literal goes to the object version because a boolean cannot be null.
     */
    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    public ItemRecipe getRecipe() {
        return recipe;
    }

    public void setRecipe(ItemRecipe recipe) {
        this.recipe = recipe;
    }

    public ProcessingResourcesEntity.Processing getProcessing() {
        return processing;
    }

    public void setProcessing(ProcessingResourcesEntity.Processing processing) {
        this.processing = processing;
    }

    public static class ItemRecipe implements Serializable {

        private static final long serialVersionUID = 7336267399845517857L;
        private Counts counts;
        /**
         * Here critical chance is an array of typed entries, whereas RecipeInfo holds it as a Map
         * from Integer to Double.
         */
        private CriticalChance[] criticalChance;
        /**
         * The keys are boxed Integers, so get needs an int or an Integer argument; a Long key such
         * as 2L finds nothing, and get returns null for any absent key.
         */
        private Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> diligences;
        /**
         * Experience, tier and time are strings here, so any numeric use needs parsing, for
         * example with Integer.parseInt, which throws NumberFormatException on null or non-numeric
         * text.
         */
        private String expPoints;
        private String image;
        private ProcessingResourcesEntity.RecipeInfo.IsActive isActive;
        /**
         * The accessors for this field are getItem and setItem, so code that goes through the
         * accessors uses the name item, while anything that reads fields directly sees itemInfo.
         */
        private Inventory.Bags.Bag.Item itemInfo;
        private String itemName;
        private int itemType;
        private String listId;
        /**
         * Stored as given; nothing here checks an amount against it.
         */
        private int maxAmount;
        private String recipeId;
        private Inventory.Bags.Bag.Item.Info.Required required;
        private String tier;
        private String time;
        private Bonus[] bonuses;

        public Counts getCounts() {
            return counts;
        }

        public void setCounts(Counts counts) {
            this.counts = counts;
        }

        public CriticalChance[] getCriticalChance() {
            return criticalChance;
        }

        public void setCriticalChance(CriticalChance[] criticalChance) {
            this.criticalChance = criticalChance;
        }

        public Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> getDiligences() {
            return diligences;
        }

        public void setDiligences(Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> diligences) {
            this.diligences = diligences;
        }

        public String getExpPoints() {
            return expPoints;
        }

        public void setExpPoints(String expPoints) {
            this.expPoints = expPoints;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public ProcessingResourcesEntity.RecipeInfo.IsActive getIsActive() {
            return isActive;
        }

        public void setIsActive(ProcessingResourcesEntity.RecipeInfo.IsActive isActive) {
            this.isActive = isActive;
        }

        public Inventory.Bags.Bag.Item getItem() {
            return itemInfo;
        }

        public void setItem(Inventory.Bags.Bag.Item itemInfo) {
            this.itemInfo = itemInfo;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getListId() {
            return listId;
        }

        public void setListId(String listId) {
            this.listId = listId;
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

        public String getTier() {
            return tier;
        }

        public void setTier(String tier) {
            this.tier = tier;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public Bonus[] getBonuses() {
            return bonuses;
        }

        public void setBonuses(Bonus[] bonuses) {
            this.bonuses = bonuses;
        }

        /**
         * Each bonus is only a list of attributes, and each attribute is an int id with a title.
         */
        public static class Bonus implements Serializable {

            private static final long serialVersionUID = 5308579466904886205L;
            /**
             * Null until set, and an empty array and a null one are separate states that callers
             * must both handle.
             */
            private Attribute[] attributes;

            public Attribute[] getAttributes() {
                return attributes;
            }

            public void setAttributes(Attribute[] attributes) {
                this.attributes = attributes;
            }

            public static class Attribute implements Serializable {

                private static final long serialVersionUID = -6537917932967446283L;
                private int attributeId;
                private String title;

                public int getAttributeId() {
                    return attributeId;
                }

                public void setAttributeId(int attributeId) {
                    this.attributeId = attributeId;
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

    /**
     * Holds a rarity code with its title and a float value. The value is a float here but a Double
     * in the RecipeInfo map, so comparing the two widens the float to a double.
     */
    public static class CriticalChance implements Serializable {
        private static final long serialVersionUID = 3313897109039179528L;
        private int rarity;
        private String title;
        private float value;

        public int getRarity() {
            return rarity;
        }

        public void setRarity(int rarity) {
            this.rarity = rarity;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }

    public static class Counts implements Serializable {

        private static final long serialVersionUID = -5989139098750183212L;

        /**
         * Either Count can be null until set, so callers must check each one before reading its
         * levels.
         */
        private Count tier;
        private Count type;

        public Count getTier() {
            return tier;
        }

        public void setTier(Count tier) {
            this.tier = tier;
        }

        public Count getType() {
            return type;
        }

        public void setType(Count type) {
            this.type = type;
        }

        /**
         * One shape shared by the tier count and the type count; level and maxLevel are stored
         * separately, so nothing keeps level at or below maxLevel.
         */
        public static class Count implements Serializable {

            private static final long serialVersionUID = 6764710144940217062L;
            private int bonus;
            private CraftingResourcesEntity.HeroExperience.Exp exp;
            private int level;
            private int maxLevel;
            private String title;

            public int getBonus() {
                return bonus;
            }

            public void setBonus(int bonus) {
                this.bonus = bonus;
            }

            public CraftingResourcesEntity.HeroExperience.Exp getExp() {
                return exp;
            }

            public void setExp(CraftingResourcesEntity.HeroExperience.Exp exp) {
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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
