/*
 * Builds a LogInEntity from a login response: a status flag, a url and an array of realms. Each
 * element of the realms array goes through an anonymous NodeParser to parseRealm, which fills in
 * name, number, realmId and status.
 */
package org.dravanex.android.gson.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.login.LogInEntity;

public class LogInEntityParser extends AbstractEntityParser<LogInEntity> {

	public LogInEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public LogInEntity deserializeEntity(JsonObject json) {
		LogInEntity entity = new LogInEntity();
		
		boolean status = parseBoolean(json, "status");
		entity.setStatus(status);
		
		String url = parseString(json, "url");
		entity.setUrl(url);
		
		LogInEntity.Realm[] realms = parseArray(json, "realms", new BaseParser.NodeParser<LogInEntity.Realm>() {
			@Override
			public LogInEntity.Realm parseNode(JsonElement node) {
				// getAsJsonObject assumes each realms element is an object; Gson throws
				// IllegalStateException for any other kind of element.
				JsonObject json = node.getAsJsonObject();
				return parseRealm(json);
			}
		});
		entity.setRealms(realms);
		return entity;
	}

	private LogInEntity.Realm parseRealm(JsonObject json) {
		// Starts as null so that a null object yields a null realm instead of an empty one.
		LogInEntity.Realm realm = null;
		if(json != null) {
			realm = new LogInEntity.Realm();
			
			String name = parseString(json, "name");
			realm.setName(name);
			
			int number = parseInt(json, "number");
			realm.setNumber(number);
			
			int realmId = parseInt(json, "realmId");
			realm.setRealmId(realmId);
			
			String status = parseString(json, "status");
			realm.setStatus(status);
		}
		return realm;
	}
}
