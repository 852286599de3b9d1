/*
 * Reads a JSON object into a UISubControlsEntity, field by field, using the inherited parse
 * helpers, and hands each value to the matching setter. The nested hero state is built by a
 * private helper, which returns null when it gets no object, so the entity may carry no hero
 * state.
 */
package org.dravanex.android.gson.zonecontrols;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.zonecontorls.UISubControlsEntity;
import org.dravanex.android.mvc.entity.zonecontorls.UISubControlsEntity.HeroState;

public class UISubControlsEntityParser extends AbstractEntityParser<UISubControlsEntity> {
    
    public UISubControlsEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public UISubControlsEntity deserializeEntity(JsonObject jsonObject) {
        
        UISubControlsEntity zoneControls = new UISubControlsEntity();  
        
        String currentLanguage = parseString(jsonObject,"currentLanguage");
        zoneControls.setCurrentLanguage(currentLanguage);
        
        // The nested object is fetched first and then parsed; if getJsonObject yields null,
        // parseHeroState returns null and the entity's hero state stays null rather than holding
        // an empty HeroState.
        HeroState heroState = parseHeroState(getJsonObject(jsonObject, "heroState"));
        zoneControls.setHeroState(heroState);
        
        int instantThreshold = parseInt(jsonObject, "instantThreshold");
        zoneControls.setInstantThreshold(instantThreshold);
        
        Map<String, String> languages = parseMap(jsonObject, "languages");
        zoneControls.setLanguages(languages);
        
        int movePrice = parseInt(jsonObject, "movePrice");
        zoneControls.setMovePrice(movePrice);
        
        int travelMultiplier = parseInt(jsonObject, "travelMultiplier");
        zoneControls.setTravelMultiplier(travelMultiplier);
        
        return zoneControls;
    }

    /**
     * Returns null for a null argument; otherwise it fills a new HeroState with an int state and a
     * long time read from that object.
     */
    private HeroState parseHeroState(JsonObject jsonObject) {
 
        HeroState heroState = null;
        
        if (jsonObject != null) {
            heroState = new HeroState();
            
            int state = parseInt(jsonObject, "state");
            heroState.setState(state);
            
            long time = parseLong(jsonObject, "time");
            heroState.setTime(time);
        }
        
        return heroState;
    }
}
