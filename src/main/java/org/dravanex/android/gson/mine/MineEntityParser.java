/*
 * Turns one mine JSON object into a MineEntity. deserializeEntity reads the top-level scalars
 * itself and hands the nested "digging" and "isActive" objects to parseDigging and parseIsActive.
 * Each element of the "resources" array goes to parseResource, which passes its own "drop" object
 * on to parseDrop. Each nested helper returns null when given a null object, so the matching
 * MineEntity field is set to null rather than to an empty instance. The integer-keyed maps for
 * diligences, hero experiences and per-resource critical chances are read through Gson TypeTokens.
 */
package org.dravanex.android.gson.mine;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.HeroExperience;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity.RecipeInfo.Diligence;
import org.dravanex.android.mvc.entity.mine.MineEntity;
import org.dravanex.android.mvc.entity.mine.MineEntity.Digging;
import org.dravanex.android.mvc.entity.mine.MineEntity.IsActive;
import org.dravanex.android.mvc.entity.mine.MineEntity.Resource;
import org.dravanex.android.mvc.entity.mine.MineEntity.Resource.Drop;

public class MineEntityParser extends AbstractEntityParser<MineEntity> {

	/**
	 * Top-level keys of the mine object, read directly by deserializeEntity.
	 */
	private static final String MINE_BUILDING_ID = "buildingId";
	private static final String MINE_BUILDING_TYPE = "buildingType";
	private static final String MINE_BUILDING_DIGGING = "digging";

	private static final String MINE_DILIGENCES = "diligences";
	private static final String MINE_HERO_EXPERIENCES = "heroExperiences";

	private static final String MINE_IS_ACTIVE = "isActive";
	private static final String MINE_IS_DIGGING = "isDigging";

	private static final String MINE_RESOURCES = "resources";
	private static final String MINE_STAMINA = "stamina";
	private static final String MINE_INSTRUMENT_DURABILITY = "instrumentDurability";
	private static final String MINE_PROFESSION_ID = "professionId";

	/**
	 * Keys inside each element of the "resources" array, read by parseResource.
	 * RESOURCE_BUILDING_ID has the same text as MINE_BUILDING_ID but is read with parseInt there,
	 * while the top-level one is read with parseString.
	 */
	private static final String RESOURCE_BUILDING_ID = "buildingId";
	private static final String RESOURCE_DROP = "drop";
	private static final String RESOURCE_IMAGE = "image";
	private static final String RESOURCE_MAX_TRIALS = "maxTrials";
	private static final String RESOURCE_MINE_RESOURCE_ID = "mineResourceId";
	private static final String RESOURCE_RESOURCE_ID = "resourceId";
	private static final String RESOURCE_RESOURCE_NAME = "resourceName";
	private static final String RESOURCE_TIME = "time";
	private static final String RESOURCE_CRITICAL_CHANCE = "criticalChance";

	/**
	 * Keys of the "drop" object nested in a resource. Amount and chance are kept as strings, while
	 * chanceValue, min and max are read as ints.
	 */
	private static final String DROP_AMOUNT = "amount";
	private static final String DROP_CHANCE = "chance";
	private static final String DROP_CHANCE_VALUE = "chanceValue";
	private static final String DROP_IS_EMPTY = "isEmpty";
	private static final String DROP_MAX = "max";
	private static final String DROP_MIN = "min";

	/**
	 * Keys of the "isActive" object. Its "message" key is read inline in parseIsActive rather than
	 * through a constant.
	 */
	private static final String ISACTIVE_STATE = "state";
	private static final String ISACTIVE_FORCE_MESSAGE = "forceMessage";
	
	/**
	 * The element is passed as is to AbstractEntityParser. This class adds no fields of its own.
	 */
	public MineEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public MineEntity deserializeEntity(JsonObject jsonObj) {
		MineEntity mineEntity = new MineEntity();

		String buildingId = parseString(jsonObj, MINE_BUILDING_ID);
		mineEntity.setBuildingId(buildingId);

		int buildingType = parseInt(jsonObj, MINE_BUILDING_TYPE);
		mineEntity.setBuildingType(buildingType);

		// parseDigging returns null when getJsonObject yields null, so in that case the entity's
		// digging object is set to null.
		Digging digging = parseDigging(getJsonObject(jsonObj, MINE_BUILDING_DIGGING));
		mineEntity.setDigging(digging);

		// The anonymous TypeToken subclass keeps the generic Map<Integer, Diligence> type
		// available at run time. A plain Map class would lose its type arguments through erasure.
		TypeToken<Map<Integer, Diligence>> diligenceTypeToken = new TypeToken<Map<Integer, Diligence>>() {
		};
		Map<Integer, Diligence> diligences = parseIntegerKeyMap(jsonObj, MINE_DILIGENCES, diligenceTypeToken);
		mineEntity.setDiligences(diligences);

		TypeToken<Map<Integer, HeroExperience>> heroExperiencesTypeToken = new TypeToken<Map<Integer, HeroExperience>>() {
		};
		Map<Integer, HeroExperience> heroExperiences = parseIntegerKeyMap(jsonObj, MINE_HERO_EXPERIENCES,
				heroExperiencesTypeToken);
		mineEntity.setHeroExperiences(heroExperiences);

		IsActive isActive = parseIsActive(getJsonObject(jsonObj, MINE_IS_ACTIVE));
		mineEntity.setIsActive(isActive);

		boolean isDigging = parseBoolean(jsonObj, MINE_IS_DIGGING);
		// setDigging is overloaded. This call stores the boolean from "isDigging", and it is
		// separate from the Digging object set above.
		mineEntity.setDigging(isDigging);

		// Each "resources" element must be a JSON object, because getAsJsonObject throws
		// IllegalStateException for any other element type.
		Resource[] resources = parseArray(jsonObj, MINE_RESOURCES, new BaseParser.NodeParser<Resource>() {
			@Override
			public Resource parseNode(JsonElement node) {
				JsonObject json = node.getAsJsonObject();
				return parseResource(json);
			}
		});
		mineEntity.setResources(resources);

		int stamina = parseInt(jsonObj, MINE_STAMINA);
		mineEntity.setStamina(stamina);

		int instrumentDurability = parseInt(jsonObj, MINE_INSTRUMENT_DURABILITY);
		mineEntity.setInstrumentDurability(instrumentDurability);

		int professionId = parseInt(jsonObj, MINE_PROFESSION_ID);
		mineEntity.setProfessionId(professionId);

		return mineEntity;
	}

	/**
	 * Fills a Digging from the nested object using inline key literals. Both digging times are
	 * read as long; the other numbers are read as int.
	 */
	private Digging parseDigging(JsonObject jsonObject) {
		Digging digging = null;

		if (jsonObject != null) {
			digging = new Digging();

			long diggingTime = parseLong(jsonObject, "diggingTime");
			digging.setDiggingTime(diggingTime);

			int diligence = parseInt(jsonObject, "diligence");
			digging.setDiligence(diligence);

			int instant = parseInt(jsonObject, "instant");
			digging.setInstant(instant);

			int resourceId = parseInt(jsonObject, "resourceId");
			digging.setResourceId(resourceId);

			String resourceName = parseString(jsonObject, "resourceName");
			digging.setResourceName(resourceName);

			long totalDiggingTime = parseLong(jsonObject, "totalDiggingTime");
			digging.setTotalDiggingTime(totalDiggingTime);

			int trials = parseInt(jsonObject, "trials");
			digging.setTrials(trials);
		}

		return digging;
	}

	/**
	 * Builds one Resource from a resources-array element. A null argument yields null.
	 */
	private Resource parseResource(JsonObject json) {
		Resource resource = null;
		if (json != null) {
			resource = new Resource();

			int buildingId = parseInt(json, RESOURCE_BUILDING_ID);
			resource.setBuildingId(buildingId);

			Drop drop = parseDrop(getJsonObject(json, RESOURCE_DROP));
			resource.setDrop(drop);

			String image = parseString(json, RESOURCE_IMAGE);
			resource.setImage(image);

			int maxTrials = parseInt(json, RESOURCE_MAX_TRIALS);
			resource.setMaxTrials(maxTrials);

			int mineResourceId = parseInt(json, RESOURCE_MINE_RESOURCE_ID);
			resource.setMineResourceId(mineResourceId);

			int resourceId = parseInt(json, RESOURCE_RESOURCE_ID);
			resource.setResourceId(resourceId);

			String resourceName = parseString(json, RESOURCE_RESOURCE_NAME);
			resource.setResourceName(resourceName);

			int time = parseInt(json, RESOURCE_TIME);
			resource.setTime(time);

			// "criticalChance" is an integer-keyed map of float values, read the same way as the
			// top-level diligences map.
			TypeToken<Map<Integer, Float>> critTypeToken = new TypeToken<Map<Integer, Float>>() {
			};
			Map<Integer, Float> criticalChanceMap = parseIntegerKeyMap(json, RESOURCE_CRITICAL_CHANCE, critTypeToken);
			resource.setCriticalChanceMap(criticalChanceMap);
		}

		return resource;
	}

	/**
	 * Builds the Drop of one resource. A null object yields null, so the resource's drop is then
	 * null.
	 */
	private Drop parseDrop(JsonObject jsonObject) {
		Drop drop = null;

		if (jsonObject != null) {
			drop = new Drop();

			String amount = parseString(jsonObject, DROP_AMOUNT);
			drop.setAmount(amount);

			String chance = parseString(jsonObject, DROP_CHANCE);
			drop.setChance(chance);

			int chanceValue = parseInt(jsonObject, DROP_CHANCE_VALUE);
			drop.setChanceValue(chanceValue);

			boolean isEmpty = parseBoolean(jsonObject, DROP_IS_EMPTY);
			drop.setEmpty(isEmpty);

			int max = parseInt(jsonObject, DROP_MAX);
			drop.setMax(max);

			int min = parseInt(jsonObject, DROP_MIN);
			drop.setMin(min);
		}

		return drop;
	}

	/**
	 * Reads the two flags and the message of the activity state. A null object yields null.
	 */
	private IsActive parseIsActive(JsonObject jsonObject) {
		IsActive isActive = null;

		if (jsonObject != null) {
			isActive = new IsActive();

			boolean forceMessage = parseBoolean(jsonObject, ISACTIVE_FORCE_MESSAGE);
			isActive.setForceMessage(forceMessage);

			boolean state = parseBoolean(jsonObject, ISACTIVE_STATE);
			isActive.setState(state);

			String message = parseString(jsonObject, "message");
			isActive.setMessage(message);
		}

		return isActive;
	}

}
