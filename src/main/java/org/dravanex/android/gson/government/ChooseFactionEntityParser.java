/*
 * Builds a ChooseFactionEntity from a JSON object holding a faction array and scalar fields such
 * as description, current faction id, a choose flag, a timer and a diamond count.
 * deserializeEntity reads every value first and then sets them, while each faction element goes
 * through parseFactionsArray and parseFaction.
 */
package org.dravanex.android.gson.government;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.government.ChooseFactionEntity;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity.Faction;

public class ChooseFactionEntityParser extends AbstractEntityParser<ChooseFactionEntity> {
    public ChooseFactionEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public ChooseFactionEntity deserializeEntity(JsonObject json) {
        final ChooseFactionEntity chooseFactionEntity = new ChooseFactionEntity();

        // All values are read into locals before any setter runs, so the order of the setter calls
        // that follow does not matter.
        final Faction[] factions = parseFactionsArray(json, "factions");
        final String description = parseString(json, "description");
        final int currentFactionId = parseInt(json, "currentFactionId");
        final boolean canChoose = parseBoolean(json, "canChoose");
        final int timer = parseInt(json, "timer");
        final int diamonds = parseInt(json, "diamonds");

        chooseFactionEntity.setFactions(factions);
        chooseFactionEntity.setDescription(description);
        chooseFactionEntity.setCurrentFactionId(currentFactionId);
        chooseFactionEntity.setCanChoose(canChoose);
        chooseFactionEntity.setTimer(timer);
        chooseFactionEntity.setDiamonds(diamonds);

        return chooseFactionEntity;
    }

    private Faction[] parseFactionsArray(JsonObject json, String propertyName) {
        // The NodeParser needs every element of the factions array to be a JSON object, since
        // getAsJsonObject throws for other element types.
        final Faction[] factions = parseArray(json, propertyName, new BaseParser.NodeParser<Faction>() {
            @Override
            public Faction parseNode(JsonElement node) {
                final JsonObject jsonObject = node.getAsJsonObject();
                return parseFaction(jsonObject);
            }
        });
        return factions;
    }

    /**
     * Each faction takes its banner, description, id and name from flat keys on its element.
     */
    private Faction parseFaction(JsonObject json) {
        final Faction faction = new Faction();
        final String banner = parseString(json, "banner");
        faction.setBanner(banner);
        final String description = parseString(json, "description");
        faction.setDescription(description);
        final int id = parseInt(json, "id");
        faction.setId(id);
        final String name = parseString(json, "name");
        faction.setName(name);
        return faction;
    }
}
