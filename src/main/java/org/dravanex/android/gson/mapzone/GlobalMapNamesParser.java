/*
 * Reads global map names into a GlobalMapNamesEntity as a map from string key to
 * GlobalMapNameElement, with the map's type given through a Gson TypeToken.
 */
package org.dravanex.android.gson.mapzone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.mapzone.GlobalMapNamesEntity;

public class GlobalMapNamesParser extends AbstractEntityParser<GlobalMapNamesEntity> {

	public GlobalMapNamesParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public GlobalMapNamesEntity deserializeEntity(JsonObject json) {
		GlobalMapNamesEntity entity = new GlobalMapNamesEntity();
		
		TypeToken<Map<String, GlobalMapNamesEntity.GlobalMapNameElement>> namesTypeToken = new TypeToken<Map<String, GlobalMapNamesEntity.GlobalMapNameElement>>() { };
		// Unlike the keyed parseMap calls, this overload gets no field name, so the response
		// object itself is the source of the map entries.
		Map<String, GlobalMapNamesEntity.GlobalMapNameElement> globalMapNamesMap = parseMap(json, namesTypeToken);
		entity.setGlobalMapNamesMap(globalMapNamesMap);
		
		return entity;
	}

}
