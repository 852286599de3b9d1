/*
 * Base parser holding helpers for JSON blocks that recur across crafting responses: processing
 * state, available tool and action points, and profession info. Each helper returns null when its
 * block is absent and otherwise fills a new entity object from fixed keys. Subclasses call them
 * from deserializeEntity. parseProcessing takes the block itself, while the other helpers take the
 * parent object plus a key.
 */
package org.dravanex.android.gson.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.Available;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.Available.Tool;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.ProfessionInfo;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity.Processing;

public abstract class CraftingParser<E extends BaseEntity> extends AbstractEntityParser<E> {

    
    private static final String AVAILABLE_TOOL = "tool";
    private static final String TOOL_TIER = "tier";
    private static final String TOOL_DURABILITY = "durability";
    private static final String AVAILABLE_ACTION_POINTS = "actionPoints";
    private static final String SECONDARY_PROFESSIN_ID= "professionId";
    private static final String SECONDARY_PROFESSIN_NAME= "professionName";

	public CraftingParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	/**
	 * A null argument yields null. Time-related fields (instant, processingTime,
	 * totalProcessingTime) are read as long, and amount and resourceName as strings.
	 */
	protected Processing parseProcessing(JsonObject asJsonObject) {
        Processing processing = null;
		
		if(asJsonObject != null) {
			processing = new Processing();

			String amount = parseString(asJsonObject, "amount");
			processing.setAmount(amount);
			int diligence = parseInt(asJsonObject, "diligence");
			processing.setDiligence(diligence);
			long instant = parseLong(asJsonObject, "instant");
			processing.setInstant(instant);
			long processingTime = parseLong(asJsonObject, "processingTime");
			processing.setProcessingTime(processingTime);
			int recipeId = parseInt(asJsonObject, "recipeId");
			processing.setRecipeId(recipeId);
			String resourceName = parseString(asJsonObject, "resourceName");
			processing.setResourceName(resourceName);
			int tier = parseInt(asJsonObject, "tier");
			processing.setTier(tier);
			long totalProcessingTime = parseLong(asJsonObject, "totalProcessingTime");
			processing.setTotalProcessingTime(totalProcessingTime);
			
		}
		
		return processing;
	}
	
	/**
	 * obj must be non-null, since has is called on it directly. The nested tool goes through
	 * parseTool and may be null, while actionPoints is read as a plain int.
	 */
	protected Available parseAvailable(JsonObject obj, String key) {
		Available available = null;
		
        if(obj.has(key)) {
        	JsonObject json = obj.get(key).getAsJsonObject();
        	
        	available = new Available();
        	
        	Tool tool = parseTool(json, AVAILABLE_TOOL);
        	available.setTool(tool);
        	
        	int actionPoints = parseInt(json, AVAILABLE_ACTION_POINTS);
        	available.setActionPoints(actionPoints);
        }
		
		return available;
	}
	
	/**
	 * Returns null when the key is absent; otherwise reads tier and durability as ints.
	 */
	protected Tool parseTool(JsonObject obj, String key) {
		Tool tool = null;
		
		if(obj.has(key)) {
			JsonObject json = obj.get(key).getAsJsonObject();
			
			tool = new Tool();
			
			int tier = parseInt(json, TOOL_TIER);
			tool.setTier(tier);
			
			int durability = parseInt(json, TOOL_DURABILITY);
			tool.setDurability(durability);
		}
		
		return tool;
	}
	
	/**
	 * Returns null when the key is absent; otherwise copies professionId as an int and
	 * professionName as a string.
	 */
	protected ProfessionInfo parseSecondaryProfession(JsonObject obj, String key) {
		ProfessionInfo secondaryProfession = null;

        if(obj.has(key)) {
        	JsonObject json = obj.get(key).getAsJsonObject();
        	
        	secondaryProfession = new ProfessionInfo();
        	
        	int professionId = parseInt(json, SECONDARY_PROFESSIN_ID);
        	secondaryProfession.setProfessionId(professionId);
        	
        	String professionName = parseString(json, SECONDARY_PROFESSIN_NAME);
        	secondaryProfession.setProfessionName(professionName);
        }
		
		return secondaryProfession;
	}


}
