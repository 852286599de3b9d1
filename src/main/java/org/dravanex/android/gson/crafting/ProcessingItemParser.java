/*
 * Turns one JSON object for an item being processed into a ProcessingItemEntity, reading its
 * "recipe" object, an "isProcessing" flag and an optional "processing" object. deserializeEntity
 * is the entry point. parseItemRecipe fans out to one small helper per nested object, and those
 * helpers fan out again for counts, requirements and bonuses. Every helper that takes a root
 * object and a key checks has() first and returns null when the key is absent, so missing sections
 * become null fields instead of errors. Scalar values go through the base parser's parseInt,
 * parseString, parseLong, parseDouble and parseBoolean, and item info is handed to the inherited
 * itemParser.
 */
package org.dravanex.android.gson.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingItemEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity;

/**
 * Key constants are grouped by the JSON object they are looked up in, so the same literal, such as
 * "available" or "title", appears under several names. Each constant only has meaning relative to
 * its own group's object.
 */
public class ProcessingItemParser extends AbstractEntityParser<ProcessingItemEntity> {
	private final static String RECIPE = "recipe";
	private final static String IS_PROCESSING = "isProcessing";

	/* item recipe */
	private final static String ITEM_RECIPE_COUNTS = "counts";
	private final static String ITEM_RECIPE_CRITICAL_CHANCE = "criticalChance";
	private final static String ITEM_RECIPE_DILIGENCE = "diligences";
	private final static String ITEM_RECIPE_EXP_POINTS = "expPoints";
	private final static String ITEM_RECIPE_IMAGE = "image";
	private final static String ITEM_RECIPE_IS_ACTIVE = "isActive";
	private final static String ITEM_RECIPE_ITEM_INFO = "itemInfo";
	private final static String ITEM_RECIPE_ITEM_NAME = "itemName";
	private final static String ITEM_RECIPE_ITEM_TYPE = "itemType";
	private final static String ITEM_RECIPE_LIST_ID = "listId";
	private final static String ITEM_RECIPE_MAX_AMOUNT = "maxAmount";
	private final static String ITEM_RECIPE_RECIPE_ID = "recipeId";
	private final static String ITEM_RECIPE_REQUIRED = "required";
	private final static String ITEM_RECIPE_TIER = "tier";
	private final static String ITEM_RECIPE_TIME = "time";
	private final static String ITEM_RECIPE_BONUSES = "bonuses";

	/* critical chance */
	private final static String CRITICAL_CHANCE_RARITY = "rarity";
	private final static String CRITICAL_CHANCE_TITLE = "title";
	private final static String CRITICAL_CHANCE_VALUE = "value";

	/* counts */
	private final static String COUNT_TITLE = "title";
	private final static String COUNT_EXP = "exp";
	/**
	 * Despite their names, these two hold the keys of the entries inside "counts": parseCounts
	 * uses COUNT_NEXT_LEVEL to look up "type", while it reads "tier" through ITEM_RECIPE_TIER.
	 */
	private final static String COUNT_CURRENT = "tier";
	private final static String COUNT_NEXT_LEVEL = "type";
	private final static String COUNT_BONUS = "bonus";
	private final static String COUNT_LEVEL = "level";
	private final static String COUNT_MAX_LEVEL = "maxLevel";

	/* exp */
	private final static String EXP_CURRENT = "current";
	/**
	 * Keys inside the "exp" object of a count, read by parseExp.
	 */
	private final static String EXP_NEXT_LEVEL = "nextLevel";

	/* isActive */
	private final static String IS_ACTIVE_MESSAGE = "message";
	private final static String IS_ACTIVE_STATE = "state";

	/* required */
	private final static String REQUIRED_RESOURCES = "resources";
	private final static String REQUIRED_ACTION_POINTS = "actionPoints";
	private final static String REQUIRED_DURABILITY = "durability";

	/* resources */
	private final static String RESOURCE_AVAILABLE = "available";
	private final static String RESOURCE_IMAGE = "image";
	private final static String RESOURCE_QUANTITY = "quantity";
	private final static String RESOURCE_ID = "resourceId";
	private final static String RESOURCE_NAME = "resourceName";

	/* action points */
	private final static String ACTION_POINTS_AVAILABLE = "available";
	private final static String ACTION_POINTS_QUANTITY = "quantity";

	/* durability */
	private final static String DURABILITY_AVAILABLE = "available";
	private final static String DURABILITY_QUANTITY = "quantity";

	/* bonus */
	private final static String BONUS_ATTRIBUTE_ID = "attributeId";
	private final static String BONUS_TITLE = "title";

	public ProcessingItemParser(JsonElement root) {
		super(root);
	}

	@Override
	public ProcessingItemEntity deserializeEntity(JsonObject obj) {
		ProcessingItemEntity result = new ProcessingItemEntity();

		ProcessingItemEntity.ItemRecipe itemRecipe = parseItemRecipe(obj, RECIPE);
		result.setRecipe(itemRecipe);

		boolean isProcessing = parseBoolean(obj, IS_PROCESSING);
		result.setProcessing(isProcessing);
		
		// setProcessing is overloaded, so the boolean above and this Processing object are kept
		// separately; parseProcessing returns null when it is given null.
		ProcessingResourcesEntity.Processing processing = parseProcessing(getJsonObject(obj, "processing"));
		result.setProcessing(processing);

		return result;
	}

	/* processing */
	private ProcessingResourcesEntity.Processing parseProcessing(JsonObject obj){
		ProcessingResourcesEntity.Processing processing = null;

		if(obj != null){
			processing = new ProcessingResourcesEntity.Processing();

			String amount = parseString(obj, "amount");
			processing.setAmount(amount);

			int diligence = parseInt(obj, "diligence");
			processing.setDiligence(diligence);

			long instant = parseLong(obj, "instant");
			processing.setInstant(instant);

			long processingTime = parseLong(obj, "processingTime");
			processing.setProcessingTime(processingTime);

			int recipeId = parseInt(obj, "recipeId");
			processing.setRecipeId(recipeId);

			String resourceName = parseString(obj, "resourceName");
			processing.setResourceName(resourceName);

			int tier = parseInt(obj, "tier");
			processing.setTier(tier);

			long totalProcessingTime = parseLong(obj, "totalProcessingTime");
			processing.setTotalProcessingTime(totalProcessingTime);
		}

		return processing;
	}

	/**
	 * Returns null when recipeName is absent. When the key is present but holds anything other
	 * than an object, including JSON null, getAsJsonObject throws IllegalStateException. Each
	 * field is read from the nested recipe object, not from root.
	 */
	private ProcessingItemEntity.ItemRecipe parseItemRecipe(JsonObject root, String recipeName) {
		ProcessingItemEntity.ItemRecipe itemRecipe = null;

		if (root.has(recipeName)) {
			JsonObject itemRecipeJson = root.get(recipeName).getAsJsonObject();

			itemRecipe = new ProcessingItemEntity.ItemRecipe();

			ProcessingItemEntity.Counts counts = parseCounts(itemRecipeJson, ITEM_RECIPE_COUNTS);
			itemRecipe.setCounts(counts);

			// Each element of "criticalChance" must be an object; the callback unwraps it and
			// delegates to parseCriticalChance.
			ProcessingItemEntity.CriticalChance[] chances = parseArray(itemRecipeJson, ITEM_RECIPE_CRITICAL_CHANCE, new BaseParser.NodeParser<ProcessingItemEntity.CriticalChance>(){

				@Override
				public ProcessingItemEntity.CriticalChance parseNode(JsonElement element) {
					JsonObject obj = element.getAsJsonObject();
					return parseCriticalChance(obj);
				}
				
			});
			itemRecipe.setCriticalChance(chances);

			// Diligences form a map keyed by integer and reuse ProcessingResourcesEntity's
			// Diligence type; the TypeToken keeps that generic type for deserialization.
			TypeToken<Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence>> diligenceToken = new TypeToken<Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence>>() { };
			Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> diligence = parseIntegerKeyMap(itemRecipeJson, ITEM_RECIPE_DILIGENCE, diligenceToken);
			itemRecipe.setDiligences(diligence);

			String expPoints = parseString(itemRecipeJson, ITEM_RECIPE_EXP_POINTS);
			itemRecipe.setExpPoints(expPoints);

			String image = parseString(itemRecipeJson, ITEM_RECIPE_IMAGE);
			itemRecipe.setImage(image);

			ProcessingResourcesEntity.RecipeInfo.IsActive isActive = parseIsActive(itemRecipeJson, ITEM_RECIPE_IS_ACTIVE);
			itemRecipe.setIsActive(isActive);

			// Item details under "itemInfo" are delegated to the inherited itemParser and come
			// back as an inventory Item type.
			Inventory.Bags.Bag.Item item = itemParser.parseItem(getJsonObject(itemRecipeJson, ITEM_RECIPE_ITEM_INFO));
			itemRecipe.setItem(item);

			String itemName = parseString(itemRecipeJson, ITEM_RECIPE_ITEM_NAME);
			itemRecipe.setItemName(itemName);

			int itemType = parseInt(itemRecipeJson, ITEM_RECIPE_ITEM_TYPE);
			itemRecipe.setItemType(itemType);

			String listId = parseString(itemRecipeJson, ITEM_RECIPE_LIST_ID);
			itemRecipe.setListId(listId);

			int maxAmount = parseInt(itemRecipeJson, ITEM_RECIPE_MAX_AMOUNT);
			itemRecipe.setMaxAmount(maxAmount);

			// recipeId is kept as a String here, while Processing reads its own recipeId as an
			// int.
			String recipeId = parseString(itemRecipeJson, ITEM_RECIPE_RECIPE_ID);
			itemRecipe.setRecipeId(recipeId);

			Inventory.Bags.Bag.Item.Info.Required required = parseRequired(itemRecipeJson, ITEM_RECIPE_REQUIRED);
			itemRecipe.setRequired(required);

			// tier is read with parseString, whereas Processing stores tier as an int.
			String tier = parseString(itemRecipeJson, ITEM_RECIPE_TIER);
			itemRecipe.setTier(tier);

			String time = parseString(itemRecipeJson, ITEM_RECIPE_TIME);
			itemRecipe.setTime(time);

			// Each element of "bonuses" must itself be an array, so the value is an array of
			// arrays. For [[{"attributeId":3,"title":"Str"}]] the result is one Bonus holding one
			// Attribute with id 3 and title "Str".
			ProcessingItemEntity.ItemRecipe.Bonus[] bonus = parseArray(itemRecipeJson, ITEM_RECIPE_BONUSES, new BaseParser.NodeParser<ProcessingItemEntity.ItemRecipe.Bonus>(){

			@Override
			public ProcessingItemEntity.ItemRecipe.Bonus parseNode(JsonElement element) {
				JsonArray jsonArray = element.getAsJsonArray();
				return parseBonus(jsonArray);
			}
				
			});
			itemRecipe.setBonuses(bonus);
		}

		return itemRecipe;
	}

	/**
	 * Builds one Bonus from an array of attribute objects. A null array gives null, and an empty
	 * array gives a Bonus with a zero-length attributes array. The attributes array is sized from
	 * jsonArray.size() before the loop, so index i in the JSON maps to index i in the result.
	 */
	private ProcessingItemEntity.ItemRecipe.Bonus parseBonus(JsonArray jsonArray) {
		ProcessingItemEntity.ItemRecipe.Bonus bonus = null;

		if (jsonArray == null) {
			return bonus;
		}

		bonus = new ProcessingItemEntity.ItemRecipe.Bonus();

		ProcessingItemEntity.ItemRecipe.Bonus.Attribute[] attributes = new ProcessingItemEntity.ItemRecipe.Bonus.Attribute[jsonArray.size()];

		for (int i = 0; i < jsonArray.size(); i++) {
			ProcessingItemEntity.ItemRecipe.Bonus.Attribute attribute = new ProcessingItemEntity.ItemRecipe.Bonus.Attribute();
			// The cast throws ClassCastException if an element is not an object, such as a number
			// or JSON null.
			JsonObject attributeObj = (JsonObject) jsonArray.get(i);

			int attributeId = parseInt(attributeObj, BONUS_ATTRIBUTE_ID);
			attribute.setAttributeId(attributeId);

			String title = parseString(attributeObj, BONUS_TITLE);
			attribute.setTitle(title);

			attributes[i] = attribute;
		}

		bonus.setAttributes(attributes);

		return bonus;
	}

	/**
	 * Returns null when the counts key is absent; otherwise it reads the "tier" and "type"
	 * entries, and either of those may itself be null if missing.
	 */
	private ProcessingItemEntity.Counts parseCounts(JsonObject root, String recipeName) {
		ProcessingItemEntity.Counts counts = null;

		if (root.has(recipeName)) {
			JsonObject countsJson = root.get(recipeName).getAsJsonObject();

			counts = new ProcessingItemEntity.Counts();

			ProcessingItemEntity.Counts.Count tier = parseCount(countsJson, ITEM_RECIPE_TIER);
			counts.setTier(tier);

			ProcessingItemEntity.Counts.Count type = parseCount(countsJson, COUNT_NEXT_LEVEL);
			counts.setType(type);
		}

		return counts;
	}

	/**
	 * Every field is read without a presence check, so what a missing key produces depends on the
	 * base parseInt, parseString and parseDouble.
	 */
	private ProcessingItemEntity.CriticalChance parseCriticalChance(JsonObject obj) {
		ProcessingItemEntity.CriticalChance result = new ProcessingItemEntity.CriticalChance();

		int rarity = parseInt(obj, CRITICAL_CHANCE_RARITY);
		result.setRarity(rarity);

		String title = parseString(obj, CRITICAL_CHANCE_TITLE);
		result.setTitle(title);

		// The double from parseDouble is narrowed to float, so a value like 0.123456789 is stored
		// as about 0.12345679.
		float value = (float) parseDouble(obj, CRITICAL_CHANCE_VALUE);
		result.setValue(value);

		return result;
	}

	/**
	 * Reads one level entry from counts: bonus, level, maxLevel and title as scalars, plus the
	 * nested "exp" object via parseExp, which yields null when "exp" is absent.
	 */
	private ProcessingItemEntity.Counts.Count parseCount(JsonObject root, String recipeName) {
		ProcessingItemEntity.Counts.Count count = null;

		if (root.has(recipeName)) {
			JsonObject countJson = root.get(recipeName).getAsJsonObject();

			count = new ProcessingItemEntity.Counts.Count();

			int bonus = parseInt(countJson, COUNT_BONUS);
			count.setBonus(bonus);

			CraftingResourcesEntity.HeroExperience.Exp exp = parseExp(countJson, COUNT_EXP);
			count.setExp(exp);

			int level = parseInt(countJson, COUNT_LEVEL);
			count.setLevel(level);

			int maxLevel = parseInt(countJson, COUNT_MAX_LEVEL);
			count.setMaxLevel(maxLevel);

			String title = parseString(countJson, COUNT_TITLE);
			count.setTitle(title);
		}

		return count;
	}

	/**
	 * Reuses CraftingResourcesEntity's experience type, so counts and hero experiences share the
	 * current/nextLevel shape.
	 */
	private CraftingResourcesEntity.HeroExperience.Exp parseExp(JsonObject root, String expName) {
		CraftingResourcesEntity.HeroExperience.Exp exp = null;

		if (root.has(expName)) {
			JsonObject expJson = root.get(expName).getAsJsonObject();

			exp = new CraftingResourcesEntity.HeroExperience.Exp();

			int current = parseInt(expJson, EXP_CURRENT);
			exp.setCurrent(current);

			int nextLevel = parseInt(expJson, EXP_NEXT_LEVEL);
			exp.setNextLevel(nextLevel);
		}

		return exp;
	}

	/**
	 * state is read as a boolean and message as a String from the nested "isActive" object.
	 */
	private ProcessingResourcesEntity.RecipeInfo.IsActive parseIsActive(JsonObject root, String isActiveName) {
		ProcessingResourcesEntity.RecipeInfo.IsActive isActive = null;

		if (root.has(isActiveName)) {
			JsonObject isActiveJson = root.get(isActiveName).getAsJsonObject();

			isActive = new ProcessingResourcesEntity.RecipeInfo.IsActive();

			String message = parseString(isActiveJson, IS_ACTIVE_MESSAGE);
			isActive.setMessage(message);

			boolean state = parseBoolean(isActiveJson, IS_ACTIVE_STATE);
			isActive.setState(state);
		}

		return isActive;
	}

	/**
	 * Combines three requirement parts read from the nested object. Action points and durability
	 * each come back null when their key is absent, while resources go through parseArray with one
	 * parseResource call per element.
	 */
	private Inventory.Bags.Bag.Item.Info.Required parseRequired(JsonObject root, String requiredName) {
		Inventory.Bags.Bag.Item.Info.Required required = null;

		if (root.has(requiredName)) {
			JsonObject requiredJson = root.get(requiredName).getAsJsonObject();

			required = new Inventory.Bags.Bag.Item.Info.Required();

			Inventory.Bags.Bag.Item.Info.Required.ActionPoints actionPoints = parseActionPoints(requiredJson, REQUIRED_ACTION_POINTS);
			required.setActionPoints(actionPoints);

			Inventory.Bags.Bag.Item.Info.Required.Durability durability = parseRequiredDurability(requiredJson, REQUIRED_DURABILITY);
			required.setDurability(durability);

			Inventory.Bags.Bag.Item.Info.Required.Resource[] resources = parseArray(requiredJson, REQUIRED_RESOURCES, new BaseParser.NodeParser<Inventory.Bags.Bag.Item.Info.Required.Resource>(){

				@Override
				public Inventory.Bags.Bag.Item.Info.Required.Resource parseNode(JsonElement element) {
					JsonObject resourceObj = element.getAsJsonObject();
					return parseResource(resourceObj);
				}
				
			});
			required.setResources(resources);
		}

		return required;
	}

	private Inventory.Bags.Bag.Item.Info.Required.ActionPoints parseActionPoints(JsonObject root, String actionPointsName) {
		Inventory.Bags.Bag.Item.Info.Required.ActionPoints actionPoints = null;

		if (root.has(actionPointsName)) {
			JsonObject actionPointsJson = root.get(actionPointsName).getAsJsonObject();

			actionPoints = new Inventory.Bags.Bag.Item.Info.Required.ActionPoints();

			int available = parseInt(actionPointsJson, ACTION_POINTS_AVAILABLE);
			actionPoints.setAvailable(available);

			// Action point quantity is narrowed from double to float, while durability quantity
			// below is read as an int.
			float quantity = (float) parseDouble(actionPointsJson, ACTION_POINTS_QUANTITY);
			actionPoints.setQuantity(quantity);
		}

		return actionPoints;
	}

	private Inventory.Bags.Bag.Item.Info.Required.Durability parseRequiredDurability(JsonObject root, String durabilityName) {
		Inventory.Bags.Bag.Item.Info.Required.Durability durability = null;

		if (root.has(durabilityName)) {
			JsonObject durabilityJson = root.get(durabilityName).getAsJsonObject();

			durability = new Inventory.Bags.Bag.Item.Info.Required.Durability();

			int available = parseInt(durabilityJson, DURABILITY_AVAILABLE);
			durability.setAvailable(available);

			int quantity = parseInt(durabilityJson, DURABILITY_QUANTITY);
			durability.setQuantity(quantity);
		}

		return durability;
	}

	/**
	 * Has no null check: callers pass element.getAsJsonObject(), which throws before reaching here
	 * when an array element is not an object.
	 */
	private Inventory.Bags.Bag.Item.Info.Required.Resource parseResource(JsonObject resourceJson) {
		Inventory.Bags.Bag.Item.Info.Required.Resource resource = new Inventory.Bags.Bag.Item.Info.Required.Resource();

		int available = parseInt(resourceJson, RESOURCE_AVAILABLE);
		resource.setAvailable(available);

		String image = parseString(resourceJson, RESOURCE_IMAGE);
		resource.setImage(image);

		int quantity = parseInt(resourceJson, RESOURCE_QUANTITY);
		resource.setQuantity(quantity);

		int resourceId = parseInt(resourceJson, RESOURCE_ID);
		resource.setResourceId(resourceId);

		String resourceName = parseString(resourceJson, RESOURCE_NAME);
		resource.setResourceName(resourceName);

		return resource;
	}
}
