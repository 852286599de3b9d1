/*
 * Turns a JSON object into a TavernCancelWorkEntity holding one integer, read from the "price" key
 * through the inherited parseInt helper.
 */
package org.dravanex.android.gson.tavern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.tavern.TavernCancelWorkEntity;

public class TavernCancelWorkEntityParser extends AbstractEntityParser<TavernCancelWorkEntity> {

    public TavernCancelWorkEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public TavernCancelWorkEntity deserializeEntity(JsonObject json) {
        TavernCancelWorkEntity entity = new TavernCancelWorkEntity();

        int price;

        price = parseInt(json, "price");
        entity.setPrice(price);

        return entity;
    }
}
