/*
 * Maps a dismiss-mercenary response onto an InventoryDismissMercsInformationEntity by copying four
 * flat fields: free stash slots, the mercenary's name, a module name and pcId. Nothing nested is
 * read, and each call returns a new entity.
 */
package org.dravanex.android.gson.inventory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.inventory.InventoryDismissMercsInformationEntity;

public class InventoryDismissMercEntityParser extends AbstractEntityParser<InventoryDismissMercsInformationEntity> {

	public InventoryDismissMercEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}
	@Override
	public InventoryDismissMercsInformationEntity deserializeEntity(JsonObject json){
		InventoryDismissMercsInformationEntity entity = new InventoryDismissMercsInformationEntity();
		
		int freeSlotInStash = parseInt(json, "freeSlotInStash");
		entity.setFreeSlotInStash(freeSlotInStash);
		
		String mercName = parseString(json, "mercName");
		entity.setMercName(mercName);
		
		String moduleName = parseString(json, "moduleName");
		entity.setModuleName(moduleName);
		
		
		// Last of the four reads; no field depends on another, so their order does not matter.
		int pcId = parseInt(json, "pcId");
		entity.setPcId(pcId);
		
		return entity;
	}
	
}
