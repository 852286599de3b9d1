/*
 * Builds a CraftingResourcesEntity from one JSON object by reading six parts in turn: the tier
 * map, availability, profession info, the hero experience map, the isProcessing flag and the
 * nested "processing" object. Most readers are helpers inherited from CraftingParser and its
 * bases, and each result is stored straight on the entity.
 */
package org.dravanex.android.gson.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity;

public class CraftingResourcesParser extends CraftingParser<CraftingResourcesEntity> {

	private final static String TIERS = "tiers";
	private final static String AVAILABLE = "available";
	private final static String SECONDARY_PROFESSION = "profession";
	private final static String HERO_EXP = "heroExperiences";
	private final static String IS_PROCESSING = "isProcessing";

	public CraftingResourcesParser(JsonElement root) {
		super(root);
	}

	@Override
	public CraftingResourcesEntity deserializeEntity(JsonObject obj) {
		CraftingResourcesEntity result = new CraftingResourcesEntity();

		// The anonymous TypeToken subclass keeps the full generic type at runtime, so the "tiers"
		// map can be read with Integer keys and Tier values.
		TypeToken<Map<Integer, CraftingResourcesEntity.Tier>> tierToken = new TypeToken<Map<Integer, CraftingResourcesEntity.Tier>>() { };

		Map<Integer, CraftingResourcesEntity.Tier> tiers = parseIntegerKeyMap(obj, TIERS, tierToken);
		result.setTiers(tiers);

		CraftingResourcesEntity.Available available = parseAvailable(obj, AVAILABLE);
		result.setAvailable(available);

		CraftingResourcesEntity.ProfessionInfo secondaryProfessionInfo = parseSecondaryProfession(obj, SECONDARY_PROFESSION);
		result.setProfessionInfo(secondaryProfessionInfo);

		TypeToken<Map<Integer, CraftingResourcesEntity.HeroExperience>> expirienceToken = new TypeToken<Map<Integer, CraftingResourcesEntity.HeroExperience>>() { };
		Map<Integer, CraftingResourcesEntity.HeroExperience> heroExperiences = parseIntegerKeyMap(obj, HERO_EXP, expirienceToken);
		result.setHeroExperiences(heroExperiences);

		// setProcessing is overloaded: the boolean flag and the Processing object from the
		// "processing" key are stored by two separate calls.
		boolean isProcessing = parseBoolean(obj, IS_PROCESSING);
		result.setProcessing(isProcessing);

		ProcessingResourcesEntity.Processing processing = parseProcessing(getJsonObject(obj, "processing"));
		result.setProcessing(processing);

		return result;
	}
}
