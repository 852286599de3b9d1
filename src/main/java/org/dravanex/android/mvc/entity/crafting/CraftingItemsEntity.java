/*
 * Extends the crafting resources data with what the item crafting screen adds: the filter the
 * answer was built with, a map of rarity entries keyed by number, all recipes as one flat array
 * and the item types. Being a subclass, it carries the tiers, available resources, profession info
 * and processing state from CraftingResourcesEntity, so code written for that type also accepts
 * this one.
 */
package org.dravanex.android.mvc.entity.crafting;

import java.io.Serializable;
import java.util.Map;

/**
 * Item crafting screen: the resources screen's data plus the filter in use, the recipes of every
 * tier in one flat array, the item types to filter by and the rarities to pick from.
 * RecipeByRarity is read by Gson, so its field names are the JSON keys.
 */
public class CraftingItemsEntity extends CraftingResourcesEntity {

    private static final long serialVersionUID = 8209717380927441615L;

    private Filter filter;
    /**
     * Keyed by rarity number, with a title and an isActive flag for each entry.
     */
    private Map<Integer, RecipeByRarity> recipeByRarity;
    /**
     * Uses the parent's Tier.Recipe type, so both crafting screens share one recipe class; each
     * recipe names its own tier in its tier string.
     */
    private Tier.Recipe[] recipes;
    private ItemType[] itemType;

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Map<Integer, RecipeByRarity> getRecipeByRarity() {
        return recipeByRarity;
    }

    public void setRecipeByRarity(Map<Integer, RecipeByRarity> recipeByRarity) {
        this.recipeByRarity = recipeByRarity;
    }

    public Tier.Recipe[] getRecipes() {
        return recipes;
    }

    public void setRecipes(Tier.Recipe[] recipes) {
        this.recipes = recipes;
    }

    public ItemType[] getItemType() {
        return itemType;
    }

    public void setItemType(ItemType[] itemType) {
        this.itemType = itemType;
    }

    public static class Filter implements Serializable {

        private static final long serialVersionUID = -3585213396519624467L;

        /**
         * All three are ints that default to 0 when the answer leaves them out.
         */
        private int rarity;
        private int tier;
        private int type;

        public int getRarity() {
            return rarity;
        }

        public void setRarity(int rarity) {
            this.rarity = rarity;
        }

        public int getTier() {
            return tier;
        }

        public void setTier(int tier) {
            this.tier = tier;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class ItemType implements Serializable {

        private static final long serialVersionUID = 4464921837601275212L;

        /** A numeric string. */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class RecipeByRarity implements Serializable {

        private static final long serialVersionUID = -1874932284917716031L;

        private String title;
        /**
         * Field name matches the JSON key isActive, so renaming it breaks Gson reading.
         */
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
