/*
 * Builds a GuildResearchEntity from one JSON object: a research flag with its message, a nested
 * alliance object and an array of research entries. deserializeEntity reads the top-level fields
 * itself, then hands the "alliance" object to parseAlliance and each element of "researches" to
 * parseResearch. The elements reach parseResearch through parseArray and an anonymous node parser.
 * The helper methods keep no fields of their own.
 */
package org.dravanex.android.gson.guildstash;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.guildstash.GuildResearchEntity;

public class GuildResearchEntityParser extends AbstractEntityParser<GuildResearchEntity> {

    /**
     * The configuration response is only passed on to the base parser; nothing in this class reads
     * it.
     */
    public GuildResearchEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public GuildResearchEntity deserializeEntity(JsonObject json) {
        GuildResearchEntity entity = new GuildResearchEntity();

        boolean canResearch = parseBoolean(json, "canResearch");
        entity.setCanResearch(canResearch);

        String canResearchMessage = parseString(json, "canResearchMessage");
        entity.setCanResearchMessage(canResearchMessage);

        // Gson's getAsJsonObject returns null when "alliance" is absent and throws
        // ClassCastException when it holds a non-object value; the result goes to parseAlliance
        // unchecked.
        JsonObject allianceJson = json.getAsJsonObject("alliance");
        GuildResearchEntity.Alliance alliance = parseAlliance(allianceJson);
        entity.setAlliance(alliance);

        // parseArray feeds each array element to parseNode. The anonymous class can call the
        // private parseResearch of the enclosing parser. What happens when the key is missing
        // depends on the base class.
        GuildResearchEntity.Research[] researches = parseArray(json, "researches", new BaseParser.NodeParser<GuildResearchEntity.Research>() {
            @Override
            public GuildResearchEntity.Research parseNode(JsonElement node) {
                // getAsJsonObject throws IllegalStateException for an element that is not a JSON
                // object, such as a bare number in the array. The local json shadows the outer
                // method parameter.
                JsonObject json = node.getAsJsonObject();
                return parseResearch(json);
            }
        });
        entity.setResearches(researches);

        return entity;
    }

    /**
     * All four fields are read as strings, gold and createDate included, so no number or date
     * conversion happens here.
     */
    private GuildResearchEntity.Alliance parseAlliance(JsonObject json) {
        GuildResearchEntity.Alliance alliance = new GuildResearchEntity.Alliance();

        String id = parseString(json, "id");
        alliance.setId(id);

        String gold = parseString(json, "gold");
        alliance.setGold(gold);

        String name = parseString(json, "name");
        alliance.setName(name);

        String createDate = parseString(json, "createDate");
        alliance.setCreateDate(createDate);

        return alliance;
    }

    private GuildResearchEntity.Research parseResearch(JsonObject json) {
        GuildResearchEntity.Research research = new GuildResearchEntity.Research();

        int researchId = parseInt(json, "researchId");
        research.setResearchId(researchId);

        int level = parseInt(json, "level");
        research.setLevel(level);

        int nextLevel = parseInt(json, "nextLevel");
        research.setNextLevel(nextLevel);

        int value = parseInt(json, "value");
        research.setValue(value);

        int nextValue = parseInt(json, "nextValue");
        research.setNextValue(nextValue);

        // The gold price is read as a long, while the other numeric fields are ints, so a price
        // above 2,147,483,647 still fits.
        long nextLevelGoldPrice = parseLong(json, "nextLevelGoldPrice");
        research.setNextLevelGoldPrice(nextLevelGoldPrice);

        String researchName = parseString(json, "researchName");
        research.setResearchName(researchName);

        String researchDescription = parseString(json, "researchDescription");
        research.setResearchDescription(researchDescription);

        return research;
    }
}
