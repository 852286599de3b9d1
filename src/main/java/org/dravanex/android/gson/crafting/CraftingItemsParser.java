/*
 * Turns a crafting item list response into a CraftingItemsEntity: the filter, integer-keyed tier,
 * rarity and hero-experience maps, a recipe array, and an item-type array. Parts shared with other
 * crafting responses (available tool and action points, profession, processing) come from the
 * CraftingParser base helpers. Recipe requirements go down one more level, parceRecipe to
 * parseRequired, which in turn calls parseActionPoints, parseRequiredDurability and parseResource.
 * Missing optional objects leave the matching field null rather than failing.
 */
package org.dravanex.android.gson.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.BaseParser.NodeParser;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Required;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Required.ActionPoints;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Required.Durability;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Required.Resource;
import org.dravanex.android.mvc.entity.crafting.CraftingItemsEntity;
import org.dravanex.android.mvc.entity.crafting.CraftingItemsEntity.Filter;
import org.dravanex.android.mvc.entity.crafting.CraftingItemsEntity.ItemType;
import org.dravanex.android.mvc.entity.crafting.CraftingItemsEntity.RecipeByRarity;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.Available;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.HeroExperience;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.ProfessionInfo;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.Tier;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.Tier.Recipe;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity.Processing;

public class CraftingItemsParser extends CraftingParser<CraftingItemsEntity>{

    /** Json keys to be parsed. **/
    private static final String FILTER = "filter";
    private static final String FILTER_RARITY = "rarity";
    private static final String FILTER_TIER = "tier";
    private static final String FILTER_TYPE = "type";
    private static final String ITEM_TYPE = "itemType";
    private static final String ITEM_TYPE_ID = "id";
    private static final String ITEM_TYPE_TITLE = "title";
    /**
     * recipes is read as an array, while tiers and recipeByRarity are read as integer-keyed maps.
     */
    private static final String RECIPES = "recipes";
    private static final String TIERS = "tiers";
    private static final String RECIPE_BY_RARITY= "recipeByRarity";
    private static final String RECIPE_LEVEL= "level";
    private static final String RECIPE_LIST_ID= "listId";
    private static final String RECIPE_QUANTITY= "quantity";
    private static final String RECIPE_RECIPE_ID= "recipeId";
    private static final String RECIPE_REQUIRED= "required";
    private static final String RECIPE_TIER= "tier";
    private static final String RECIPE_TITLE= "title";
    private static final String RECIPE_TYPE= "type";
    private static final String AVAILABLE= "available";
    /**
     * The "profession" object is read by the shared parseSecondaryProfession helper into a
     * ProfessionInfo.
     */
    private static final String SECONDARY_PROFESSION= "profession";
    private static final String IS_PROCESSING= "isProcessing";
    private static final String HERO_EXP= "heroExperiences";

    /**
     * available and quantity recur under actionPoints, durability and each resource. Each constant
     * is only ever read inside its own nested object.
     */
    private static final String REQUIRED_ACTION_POINTS= "actionPoints";
    private static final String ACTION_POINTS_AVAILABLE= "available";
    private static final String ACTION_POINTS_QUANTITY= "quantity";
    private static final String REQUIRED_DURABILITY= "durability";
    private static final String DURABILITY_AVAILABLE= "available";
    private static final String DURABILITY_QUANTITY= "quantity";
    private static final String REQUIRED_RESOURCES= "resources";
    private static final String RESOURCE_AVAILABLE= "available";
    private static final String RESOURCE_IMAGE= "image";
    private static final String RESOURCE_NAME= "resourceName";
    private static final String RESOURCE_QUANTITY= "quantity";
    private static final String RESOURCE_ID= "resourceId";

	public CraftingItemsParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	/**
	 * Fills the entity field by field. Each part is parsed independently of the others, so
	 * reordering these steps does not change the result.
	 */
	@Override
	public CraftingItemsEntity deserializeEntity(JsonObject json) {
		CraftingItemsEntity entity = new CraftingItemsEntity();
		
		Filter filter = parseFilter(json, FILTER);
		entity.setFilter(filter);

        // The anonymous TypeToken subclass keeps the generic Map<Integer, Tier> type at runtime so
        // the map values can be built as Tier objects.
        TypeToken<Map<Integer, Tier>> tierToken = new TypeToken<Map<Integer, Tier>>() {};
        Map<Integer, Tier> tier = parseIntegerKeyMap(json, TIERS, tierToken);
        entity.setTiers(tier);

        TypeToken<Map<Integer, RecipeByRarity>> rbrToken = new TypeToken<Map<Integer, RecipeByRarity>>() {};
        Map<Integer, RecipeByRarity> recipeByRarity = parseIntegerKeyMap(json, RECIPE_BY_RARITY, rbrToken);
        entity.setRecipeByRarity(recipeByRarity);

        // Each recipe element must be a JSON object and is handed to parceRecipe through the
        // callback.
        Recipe[] recipes = parseArray(json, RECIPES, new NodeParser<Recipe>() {
            @Override
            public Recipe parseNode(JsonElement node) {
                JsonObject obj = node.getAsJsonObject();
                return parceRecipe(obj);
            }
        });
        entity.setRecipes(recipes);

        ItemType[] itemType = parseArray(json, ITEM_TYPE, new NodeParser<ItemType>() {
			@Override
			public ItemType parseNode(JsonElement node) {
                JsonObject obj = node.getAsJsonObject();
                return parseItemType(obj);
			}
		});
		entity.setItemType(itemType);
		
		Available available = parseAvailable(json, AVAILABLE);
		entity.setAvailable(available);
		
		ProfessionInfo secondaryProfession = parseSecondaryProfession(json, SECONDARY_PROFESSION);
		entity.setProfessionInfo(secondaryProfession);
		
        // The boolean flag and the processing details below go through two setProcessing overloads
        // that differ only in argument type.
        boolean isProcessing = parseBoolean(json, IS_PROCESSING);
        entity.setProcessing(isProcessing);

		// parseProcessing returns null for a null argument, so a response without processing
		// details leaves that field null.
		Processing processing = parseProcessing(getJsonObject(json, "processing"));
		entity.setProcessing(processing);

        TypeToken<Map<Integer, HeroExperience>> heroExperiencesToken = new TypeToken<Map<Integer, HeroExperience>>() {};
        Map<Integer, HeroExperience> heroExperiences = parseIntegerKeyMap(json, HERO_EXP, heroExperiencesToken);
        entity.setHeroExperiences(heroExperiences);
		
		return entity;
	}

	/**
	 * Returns null when obj is null or the key is absent; for example, a response without "filter"
	 * yields a null Filter. Otherwise reads rarity, tier and type as ints.
	 */
	private CraftingItemsEntity.Filter parseFilter(JsonObject obj, String key) {
		Filter filter = null;

		if(obj != null) {
			JsonElement jsonElement = obj.get(key);
			if(jsonElement != null) {
				// A filter value that is not a JSON object makes getAsJsonObject throw.
				JsonObject json = jsonElement.getAsJsonObject();
				
				filter = new Filter();
				
				int rarity = parseInt(json, FILTER_RARITY);
				filter.setRarity(rarity);

		        int tier = parseInt(json, FILTER_TIER);
		        filter.setTier(tier);
		        
		        int type = parseInt(json, FILTER_TYPE);
		        filter.setType(type);
		    }
		}

		return filter;
	}

	/**
	 * Every scalar recipe field is kept as a String, including tier, level and ids. The required
	 * block may come back null.
	 */
	private Tier.Recipe parceRecipe(JsonObject json) {
		Recipe recipe = new Recipe();
		
		String title = parseString(json, RECIPE_TITLE);
		recipe.setTitle(title);
		
		String tier = parseString(json, RECIPE_TIER);
		recipe.setTier(tier);
		
		String type = parseString(json, RECIPE_TYPE);
		recipe.setType(type);
		
		String recipeId = parseString(json, RECIPE_RECIPE_ID);
		recipe.setRecipeId(recipeId);
		
		String level = parseString(json, RECIPE_LEVEL);
		recipe.setLevel(level);
		
		String listId = parseString(json, RECIPE_LIST_ID);
		recipe.setListId(listId);
		
		Required required = parseRequired(json, RECIPE_REQUIRED);
		recipe.setRequired(required);
		
		String quantity = parseString(json, RECIPE_QUANTITY);
		recipe.setQuantity(quantity);

		return recipe;
	}

	/**
	 * Returns null unless the key maps to a JSON object. A JSON null, an array or a primitive
	 * under "required" all yield null instead of throwing.
	 */
	private Required parseRequired(JsonObject obj, String key) {
		Required required = null;
		JsonElement element = obj.get(key);
		JsonObject json = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
		
		if(json != null) {

			required = new Required();
			
	        ActionPoints actionPoints = parseActionPoints(json, REQUIRED_ACTION_POINTS);
	        required.setActionPoints(actionPoints);
	        
	        Durability durability = parseRequiredDurability(json, REQUIRED_DURABILITY);
	        required.setDurability(durability);
	        
	        Resource[] resources = parseArray(json, REQUIRED_RESOURCES, new NodeParser<Resource>() {
	            @Override
	            public Resource parseNode(JsonElement node) {
	                JsonObject json = node.getAsJsonObject();
	                return parseResource(json);
	            }
	        });
	        required.setResources(resources);

		}
		
		return required;
	}
	
	/**
	 * Returns null when getJsonObject gives no object. quantity is read as a double and narrowed
	 * to float, so fractional amounts such as 2.5 are kept.
	 */
	private ActionPoints parseActionPoints(JsonObject obj, String key) {
		ActionPoints actionPoints = null;
		
        JsonObject json = getJsonObject(obj, key);

        if(json == null) return actionPoints;

        actionPoints = new ActionPoints();
        
        int available = parseInt(json, ACTION_POINTS_AVAILABLE);
        actionPoints.setAvailable(available);
        
        float quantity = (float) parseDouble(json, ACTION_POINTS_QUANTITY);
        actionPoints.setQuantity(quantity);
		
		return actionPoints;
	}
	
	/**
	 * Reads available and quantity as ints into a new Durability.
	 */
	private Durability parseRequiredDurability(JsonObject obj, String key) {
		Durability durability = null;
		
        JsonObject json = getJsonObject(obj, key);
        
        durability = new Durability();

        int available = parseInt(json, DURABILITY_AVAILABLE);
        durability.setAvailable(available);
        
        int quantity = parseInt(json, DURABILITY_QUANTITY);
        durability.setQuantity(quantity);
		
		return durability;
	}
	
	/**
	 * Builds one required resource. The ids and amounts are ints, and the name and image are
	 * strings.
	 */
	private Resource parseResource(JsonObject obj) {
		Resource resource = new Resource();
		
        int available = parseInt(obj, RESOURCE_AVAILABLE);
        resource.setAvailable(available);
        
        String image = parseString(obj, RESOURCE_IMAGE);
        resource.setImage(image);
        
        int quantity = parseInt(obj, RESOURCE_QUANTITY);
        resource.setQuantity(quantity);
        
        int resourceId = parseInt(obj, RESOURCE_ID);
        resource.setResourceId(resourceId);
        
        String resourceName = parseString(obj, RESOURCE_NAME);
        resource.setResourceName(resourceName);
		
		return resource;
	}

	/**
	 * The item type id is stored as a String, unlike resourceId, which is parsed as an int.
	 */
	private ItemType parseItemType(JsonObject json) {
		ItemType itemType = new ItemType();
		
		String id = parseString(json, ITEM_TYPE_ID);
		itemType.setId(id);
		String title = parseString(json,ITEM_TYPE_TITLE);
		itemType.setTitle(title);
		
		return itemType;
	}

}
