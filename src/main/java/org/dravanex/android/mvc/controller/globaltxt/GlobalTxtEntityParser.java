/*
 * Turns a JSON entity object into a GlobalTxtEntity, and its constructor hands the whole response
 * element to AbstractEntityParser, the base class it works through.
 */
package org.dravanex.android.mvc.controller.globaltxt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.GlobalTxtEntity;

public class GlobalTxtEntityParser extends AbstractEntityParser  {
	

	public GlobalTxtEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public GlobalTxtEntity deserializeEntity(JsonObject entityElement) {
		GlobalTxtEntity entity = new GlobalTxtEntity();
		return entity;
	}

}
