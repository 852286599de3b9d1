/*
 * Builds a TavernWorkEntity from the tavern work JSON by copying the working and gold-to-collect
 * flags, the gold amount and the timer, then the map of named steps and the key of the working
 * step.
 */
package org.dravanex.android.gson.tavern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.tavern.TavernWorkEntity;

public class TavernWorkEntityParser extends AbstractEntityParser<TavernWorkEntity> {

    public TavernWorkEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public TavernWorkEntity deserializeEntity(JsonObject json) {
        TavernWorkEntity entity = new TavernWorkEntity();

        boolean isWorking = parseBoolean(json, "isWorking");
        entity.setWorking(isWorking);

        boolean hasGoldToCollect = parseBoolean(json,"hasGoldToCollect");
        entity.setHasGoldToCollect(hasGoldToCollect);

        int goldToCollect = parseInt(json,"goldToCollect");
        entity.setGoldToCollect(goldToCollect);

        long timer = parseLong(json,"timer");
        entity.setTimer(timer);

        // The anonymous TypeToken subclass keeps the full generic type Map<String, Step> at
        // runtime, which a plain Map.class would lose to erasure, so the step values can be built
        // as Step objects rather than untyped maps.
        TypeToken<Map<String, TavernWorkEntity.Step>> typeToken = new TypeToken<Map<String, TavernWorkEntity.Step>>(){};
        Map<String,TavernWorkEntity.Step> stepsMap = parseMap(json,"steps", typeToken);
        entity.setStepsMap(stepsMap);

        String workingStep = parseString(json,"workingStep");
        entity.setWorkingStep(workingStep);

        return entity;
    }
}
