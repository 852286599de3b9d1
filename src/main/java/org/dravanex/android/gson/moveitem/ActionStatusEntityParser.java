/*
 * Reads the single "status" flag of an action response into a new ActionStatusEntity; no other key
 * of the object is read.
 */
package org.dravanex.android.gson.moveitem;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.moveitem.ActionStatusEntity;

public class ActionStatusEntityParser extends AbstractEntityParser<ActionStatusEntity> {

	public ActionStatusEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public ActionStatusEntity deserializeEntity(JsonObject json) {
		// {"status":true}
		ActionStatusEntity result = new ActionStatusEntity();
		boolean status = parseBoolean(json, "status");
		result.setStatus(status);

		return result;
	}

}
