/*
 * Builds a ChooseProfessionEntity from scalar fields plus two integer-keyed maps, professions and
 * gatherings, read through type tokens. Each map value is read without its id, so after each map
 * is parsed a loop copies every key into its value's id.
 */
package org.dravanex.android.gson.chooseprofession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.chooseprofession.ChooseProfessionEntity;
import org.dravanex.android.mvc.entity.chooseprofession.ChooseProfessionEntity.Gathering;
import org.dravanex.android.mvc.entity.chooseprofession.ChooseProfessionEntity.Profession;

public class ChooseProfessionParser extends AbstractEntityParser<ChooseProfessionEntity>{

    /** Json keys to be parsed. **/
    private static final String BUILDING_ID 		= "buildingId";
    private static final String PROFESSIONS 		= "professions";
    /**
     * The isCurrentProfession flag is stored on the entity as hasProfession.
     */
    private static final String IS_CURRENT_PROFESSIN 		= "isCurrentProfession";
    private static final String RESET_PROFESSION_DIAMONDS 	= "resetProfessionDiamonds";
    private static final String GATHERINGS 					= "gatherings";

	public ChooseProfessionParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public ChooseProfessionEntity deserializeEntity(JsonObject json) {
        ChooseProfessionEntity entity = new ChooseProfessionEntity();

        int buildingID = parseInt(json, BUILDING_ID);
        entity.setBuildingId(buildingID);

        boolean currentProfession = parseBoolean(json, IS_CURRENT_PROFESSIN);
        entity.setHasProfession(currentProfession);

        int resetPrice = parseInt(json, RESET_PROFESSION_DIAMONDS);
        entity.setResetProfessionDiamonds(resetPrice);

        TypeToken<Map<Integer, Profession>> professionToken = new TypeToken<Map<Integer, Profession>>() {};
        Map<Integer, Profession> professions = parseIntegerKeyMap(json, PROFESSIONS, professionToken);
        // The id comes from the JSON object key. An entry under key 3 gets setId(3), so later code
        // can use a Profession without its map entry.
        Iterator<Integer> it = professions.keySet().iterator();
        while(it.hasNext()) {
        	int currentId = it.next();
        	professions.get(currentId).setId(currentId);
        }
        entity.setProfessions(professions);

        TypeToken<Map<Integer, Gathering>> gatheringsToken = new TypeToken<Map<Integer, Gathering>>() {};
        Map<Integer, Gathering> gatherings = parseIntegerKeyMap(json, GATHERINGS, gatheringsToken);
        // The same iterator variable is reused for the gatherings keys, and the same key-to-id
        // copy is applied to them.
        it = gatherings.keySet().iterator();
        while(it.hasNext()) {
        	int currentId = it.next();
        	gatherings.get(currentId).setId(currentId);
        }
        entity.setGatherings(gatherings);

		return entity;
	}

}
