/*
 * Turns a JSON object describing resource processing into a ProcessingResourcesEntity, reading
 * top-level maps of hero experiences and tiers, a processing flag, one nested recipe and an
 * optional in-progress processing block. deserializeEntity drives the walk and hands each nested
 * object to a private helper that builds one entity piece and returns it. The recipe branch goes
 * deepest: deserializeRecipeInfo calls helpers for hero experience, its exp block, the active
 * state and the required block, which in turn parses action points, durability and an array of
 * resources. The parser holds no state of its own beyond what the constructor passes to the base
 * class, so helpers can run in any order.
 */
package org.dravanex.android.gson.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Required;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.HeroExperience;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.Tier;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity.RecipeInfo;

public class ProcessingResourcesParser extends AbstractEntityParser<ProcessingResourcesEntity> {

    /**
     * Same key string as RECIPE_HERO_EXP, but read at two levels with two shapes: at the top level
     * it is a map keyed by integer, inside the recipe it is one object.
     */
    private static final String HERO_EXP = "heroExperiences";
    private static final String IS_PROCESSING = "isProcessing";
    private static final String RECIPE = "recipe";
    private static final String TIERS = "tiers";
    private static final String HERO_EXP_LEVEL = "level";
    private static final String HERO_EXP_MAX_LEVEL = "maxLevel";
    private static final String HERO_EXP_EXP = "exp";
    private static final String EXP_CURRENT = "current";
    private static final String EXP_NEXT_LEVEL = "nextLevel";
    private static final String RECIPE_CRIT_CHANSE = "criticalChance";
    private static final String RECIPE_DILIGENCES = "diligences";
    private static final String RECIPE_EXP_POINTS = "expPoints";
    private static final String RECIPE_HERO_EXP = "heroExperiences";
    private static final String RECIPE_IMAGE = "image";
    private static final String IS_ACTIVE_MESSAGE = "message";
    private static final String IS_ACTIVE_STATE = "state";
    private static final String RECIPE_IS_ACTIVE = "isActive";
    private static final String RECIPE_MAX_AMOUNT = "maxAmount";
    private static final String RECIPE_RECEPE_ID = "recipeId";
    private static final String RECIPE_REQUIRED = "required";
    /**
     * The keys "available" and "quantity" recur under durability, action points and resources, so
     * each block has its own constant to keep its call sites tied to it.
     */
    private static final String REQUIRED_DURABILITY = "durability";
    private static final String DURABILITY_AVAILABLE = "available";
    private static final String DURABILITY_QUANTITY = "quantity";
    private static final String REQUIRED_RESOURCES = "resources";
    private static final String REQUIRED_ACTION_POINTS = "actionPoints";
    private static final String ACTION_POINTS_AVAILABLE = "available";
    private static final String ACTION_POINTS_QUANTITY = "quantity";
    private static final String RESOURCE_NAME = "resourceName";
    private static final String RESOURCE_IMAGE = "image";
    private static final String RESOURCE_AVAILABLE = "available";
    private static final String RESOURCE_QUANTITY = "quantity";
    private static final String RESOURCE_ID = "resourceId";
    private static final String RECIPE_RESOURCE_ID = "resourceId";
    private static final String RECIPE_RESOURCE_NAME = "resourceName";
    private static final String RECIPE_TERS = "tier";

    public ProcessingResourcesParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public ProcessingResourcesEntity deserializeEntity(JsonObject json) {
        final ProcessingResourcesEntity entity = new ProcessingResourcesEntity();

        // The anonymous TypeToken subclass keeps the Map<Integer, HeroExperience> type arguments
        // at runtime, which erasure would otherwise drop, so the map is built with typed values.
        TypeToken<Map<Integer, HeroExperience>> heroExperiencesToken = new TypeToken<Map<Integer, HeroExperience>>() {};
        final Map<Integer, HeroExperience> heroExperiences = parseIntegerKeyMap(json, HERO_EXP, heroExperiencesToken);
        entity.setHeroExperience(heroExperiences);

        // setProcessing is used twice through two overloads: this one stores the boolean flag, the
        // later call stores the nested Processing object.
        final boolean isProcessing = parseBoolean(json, IS_PROCESSING);
        entity.setProcessing(isProcessing);

        // The "recipe" key must be present and hold an object; Gson's JsonObject.get returns null
        // for an absent key, so getAsJsonObject would then throw a NullPointerException.
        final RecipeInfo info = deserializeRecipeInfo(json.get(RECIPE).getAsJsonObject());
        entity.setRecipeInfo(info);

        TypeToken<Map<Integer, Tier>> tierToken = new TypeToken<Map<Integer, Tier>>() {};
        final Map<Integer, Tier> tier = parseIntegerKeyMap(json, TIERS, tierToken);
        entity.setTiers(tier);

        // The nested block is looked up with getJsonObject, and any null it yields goes straight
        // on to parseProcessing.
        final ProcessingResourcesEntity.Processing processing = parseProcessing(getJsonObject(json, "processing"));
        entity.setProcessing(processing);

        return entity;
    }

    private ProcessingResourcesEntity.Processing parseProcessing(JsonObject jsonObject) {
        final ProcessingResourcesEntity.Processing processing;
        // A null block gives a null Processing, so the entity's processing object stays null when
        // nothing is in progress.
        if (jsonObject == null) {
            processing = null;
        } else {
            processing = new ProcessingResourcesEntity.Processing();
            // The amount is kept as a string, while the times and ids beside it are read as
            // numbers.
            final String amount = parseString(jsonObject, "amount");
            processing.setAmount(amount);
            final int diligence = parseInt(jsonObject, "diligence");
            processing.setDiligence(diligence);
            // The instant, processingTime and totalProcessingTime values are read as long, so
            // values past the int range are kept.
            final long instant = parseLong(jsonObject, "instant");
            processing.setInstant(instant);
            final long processingTime = parseLong(jsonObject, "processingTime");
            processing.setProcessingTime(processingTime);
            final int recipeId = parseInt(jsonObject, "recipeId");
            processing.setRecipeId(recipeId);
            final String resourceName = parseString(jsonObject, "resourceName");
            processing.setResourceName(resourceName);
            final int tier = parseInt(jsonObject, "tier");
            processing.setTier(tier);
            final long totalProcessingTime = parseLong(jsonObject, "totalProcessingTime");
            processing.setTotalProcessingTime(totalProcessingTime);
        }
        return processing;
    }

    private RecipeInfo deserializeRecipeInfo(JsonObject json) {
        final RecipeInfo info = new RecipeInfo();

        // Critical chance is a map from integer key to a Double value, built through its own
        // TypeToken for the same reason as the top-level maps.
        TypeToken<Map<Integer, Double>> critChanseToken = new TypeToken<Map<Integer, Double>>() {};
        final Map<Integer, Double> critChanse = parseIntegerKeyMap(json, RECIPE_CRIT_CHANSE, critChanseToken);
        info.setCriticalChance(critChanse);

        TypeToken<Map<Integer, RecipeInfo.Diligence>> diligenceToken = new TypeToken<Map<Integer, RecipeInfo.Diligence>>() {};
        final Map<Integer, RecipeInfo.Diligence> diligences = parseIntegerKeyMap(json, RECIPE_DILIGENCES, diligenceToken);
        info.setDiligences(diligences);

        final String expPoints = parseString(json, RECIPE_EXP_POINTS);
        info.setExpPoints(expPoints);

        // Here heroExperiences is a single object, unlike the top-level map under the same key.
        final HeroExperience heroExperience = parseHeroExperiences(json, RECIPE_HERO_EXP);
        info.setHeroExperience(heroExperience);

        final String image = parseString(json, RECIPE_IMAGE);
        info.setImage(image);

        final RecipeInfo.IsActive isActive = parseIsActive(json, RECIPE_IS_ACTIVE);
        info.setIsActive(isActive);

        final int maxAmount = parseInt(json, RECIPE_MAX_AMOUNT);
        info.setMaxAmount(maxAmount);

        // The recipe id and tier are strings in RecipeInfo, while Processing reads the same-named
        // fields as ints.
        final String recipeId = parseString(json, RECIPE_RECEPE_ID);
        info.setRecipeId(recipeId);

        final Required required = parseRequired(json, RECIPE_REQUIRED);
        info.setRequired(required);

        final int resourceId = parseInt(json, RECIPE_RESOURCE_ID);
        info.setResourceId(resourceId);

        final String resourceName = parseString(json, RECIPE_RESOURCE_NAME);
        info.setResourceName(resourceName);

        final String tier = parseString(json, RECIPE_TERS);
        info.setTier(tier);

        // "time" is read with a literal key rather than a constant, as an int.
        final int time = parseInt(json, "time");
        info.setTime(time);

        return info;
    }

    private HeroExperience parseHeroExperiences(JsonObject obj, String key) {
        // The key must exist and hold an object; a missing key makes get return null and the next
        // call throw.
        JsonObject json = obj.get(key).getAsJsonObject();
        final HeroExperience heroExperience = new HeroExperience();

        final HeroExperience.Exp exp = parseExp(json, HERO_EXP_EXP);
        heroExperience.setExp(exp);

        final int level = parseInt(json, HERO_EXP_LEVEL);
        heroExperience.setLevel(level);

        final int maxLevel = parseInt(json, HERO_EXP_MAX_LEVEL);
        heroExperience.setMaxLevel(maxLevel);

        return heroExperience;
    }

    private HeroExperience.Exp parseExp(JsonObject obj, String key) {
        // Like its caller, this needs the "exp" member to be a JSON object, or the getAsJsonObject
        // call throws.
        JsonObject json = obj.get(key).getAsJsonObject();
        final HeroExperience.Exp exp = new HeroExperience.Exp();

        final int current = parseInt(json, EXP_CURRENT);
        exp.setCurrent(current);

        final int nextLevel = parseInt(json, EXP_NEXT_LEVEL);
        exp.setNextLevel(nextLevel);

        return exp;
    }

    private RecipeInfo.IsActive parseIsActive(JsonObject obj, String name) {
        final JsonObject json = getJsonObject(obj, name);

        final RecipeInfo.IsActive isActive = new RecipeInfo.IsActive();

        final String message = parseString(json, IS_ACTIVE_MESSAGE);
        isActive.setMessage(message);

        final boolean state = parseBoolean(json, IS_ACTIVE_STATE);
        isActive.setState(state);

        return isActive;
    }

    private Required parseRequired(JsonObject obj, String key) {
        // The "required" member must be present and an object, by the same rule as the recipe
        // block.
        JsonObject json = obj.get(key).getAsJsonObject();
        final Required required = new Required();

        final Required.ActionPoints actionPoints = parseActionPoints(json, REQUIRED_ACTION_POINTS);
        required.setActionPoints(actionPoints);

        final Required.Durability durability = parseRequiredDurability(json, REQUIRED_DURABILITY);
        required.setDurability(durability);

        // Each array element is handed to the NodeParser, which needs it to be a JSON object;
        // Gson's getAsJsonObject throws an IllegalStateException for any other element type.
        final Required.Resource[] resources = parseArray(json, REQUIRED_RESOURCES, new BaseParser.NodeParser<Required.Resource>() {
            @Override
            public Required.Resource parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseResource(json);
            }
        });
        required.setResources(resources);

        return required;
    }

    private Required.ActionPoints parseActionPoints(JsonObject obj, String key) {
        final JsonObject json = getJsonObject(obj, key);

        final Required.ActionPoints actionPoints = new Required.ActionPoints();

        final int available = parseInt(json, ACTION_POINTS_AVAILABLE);
        actionPoints.setAvailable(available);

        // The quantity is read as a double and narrowed to float, so a value such as 2.5 passes
        // through unchanged but digits beyond float precision are lost.
        final float quantity = (float) parseDouble(json, ACTION_POINTS_QUANTITY);
        actionPoints.setQuantity(quantity);

        return actionPoints;
    }

    private Required.Durability parseRequiredDurability(JsonObject obj, String key) {
        final JsonObject json = getJsonObject(obj, key);

        final Required.Durability durability = new Required.Durability();

        final int available = parseInt(json, DURABILITY_AVAILABLE);
        durability.setAvailable(available);

        final int quantity = parseInt(json, DURABILITY_QUANTITY);
        durability.setQuantity(quantity);

        return durability;
    }

    /**
     * Fields are read straight from the array element itself, with no nested lookup, so each
     * element must hold all five keys at its top level.
     */
    private Required.Resource parseResource(JsonObject obj) {
        final Required.Resource resource = new Required.Resource();

        final int available = parseInt(obj, RESOURCE_AVAILABLE);
        resource.setAvailable(available);

        final String image = parseString(obj, RESOURCE_IMAGE);
        resource.setImage(image);

        final int quantity = parseInt(obj, RESOURCE_QUANTITY);
        resource.setQuantity(quantity);

        final int resourceId = parseInt(obj, RESOURCE_ID);
        resource.setResourceId(resourceId);

        final String resourceName = parseString(obj, RESOURCE_NAME);
        resource.setResourceName(resourceName);

        return resource;
    }
}
