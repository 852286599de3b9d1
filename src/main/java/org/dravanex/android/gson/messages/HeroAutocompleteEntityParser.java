/*
 * Reads the "list" object of a hero autocomplete response into a map from integer key to string
 * and stores it as the entity's users. The anonymous TypeToken keeps the Map of Integer to String
 * generic type available at runtime for parseIntegerKeyMap.
 */
package org.dravanex.android.gson.messages;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.messages.HeroAutocompleteEntity;

public class HeroAutocompleteEntityParser extends AbstractEntityParser<HeroAutocompleteEntity> {

    public HeroAutocompleteEntityParser(final JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public HeroAutocompleteEntity deserializeEntity(JsonObject rootNode) {
        HeroAutocompleteEntity entity = new HeroAutocompleteEntity();
        TypeToken<Map<Integer, String>> itemsTypeToken = new TypeToken<Map<Integer, String>>() {
        };

        Map<Integer, String> users = this.parseIntegerKeyMap(rootNode, "list", itemsTypeToken);
        entity.setUsers(users);
        return entity;
    }

}
