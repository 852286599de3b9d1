/*
 * Supplies a SettingsEntity for a settings response without reading any key from the JSON object,
 * so every field keeps whatever default SettingsEntity's constructor gives it.
 */
package org.dravanex.android.gson.settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.settings.SettingsEntity;

public class SettingsParser extends AbstractEntityParser<SettingsEntity>{

	public SettingsParser( final JsonElement configResponseElement ) {
		super( configResponseElement );
	}

	@Override
	public SettingsEntity deserializeEntity( final JsonObject json ) {
		
		final SettingsEntity entity = new SettingsEntity();
			
		return entity;
	}

}
