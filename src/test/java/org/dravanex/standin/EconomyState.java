/*
 * Test helpers that each make one change to the shared game JSON through StandIn.game().change,
 * whose lambda receives the root state object. gold overwrites the hero's gold. hurt lowers a
 * party member's current hit points. hire copies tavern mercenaries into the party or the
 * quarters. mercs reads the two lists of ids back as one string. fillBags puts one bag-sized item
 * in every bag.
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Test setup of the state the shops, the healer, the bank and the stash read (outside the
 * Robolectric sandbox, so only plain values cross). The state is the seed's again at each launch.
 */
public final class EconomyState {

    private EconomyState() {
    }

    public static void gold(int gold) {
        // Overwrites the value rather than adding to it.
        StandIn.game().change(state -> state.getAsJsonObject("hero").addProperty("gold", gold));
    }

    /** Takes that many hit points from the hero (0) or the party's mercenary (1, 2, ...). */
    public static void hurt(int member, int hitPoints) {
        // The member index counts into the party array. The negative delta makes ShopRoutes.add
        // subtract.
        StandIn.game().change(state -> ShopRoutes.add(ShopRoutes.party(state).get(member).getAsJsonObject("hitPoints"),
                "current", -hitPoints));
    }

    /** Hires the tavern's mercenaries of those ids, one into the party, one into the quarters. */
    public static void hire(int partyMerc, int quartersMerc) {
        StandIn.game().change(state -> {
            for (JsonElement element : state.getAsJsonObject("tavern").getAsJsonArray("mercs")) {
                // The copy keeps the tavern's own list entry apart from the one added below.
                JsonObject merc = element.getAsJsonObject().deepCopy();
                merc.add("id", merc.get("pcId"));
                // Mercenaries matching neither id are skipped. If both ids are the same, only the
                // party gets the mercenary, because of the else-if.
                if (merc.get("id").getAsInt() == partyMerc) {
                    TavernRoutes.party(state).add(merc);
                } else if (merc.get("id").getAsInt() == quartersMerc) {
                    state.getAsJsonObject("tavern").getAsJsonArray("quarters").add(merc);
                }
            }
        });
    }

    /** The ids of the hero's party and of the quarters, e.g. "51|53". */
    public static String mercs() {
        String[] mercs = new String[1];
        // The string is built inside change, and the array carries it out of the lambda.
        StandIn.game().change(state -> mercs[0] = ids(TavernRoutes.party(state)) + "|"
                + ids(state.getAsJsonObject("tavern").getAsJsonArray("quarters")));
        return mercs[0];
    }

    private static String ids(JsonArray mercs) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement merc : mercs) {
            // A comma goes before every id but the first. An empty list gives "", e.g. an empty
            // quarters makes "51|".
            ids.append(ids.length() == 0 ? "" : ",").append(merc.getAsJsonObject().get("id").getAsInt());
        }
        return ids.toString();
    }

    /** Fills each bag of the hero with one sack as big as the bag. */
    public static void fillBags() {
        StandIn.game().change(state -> {
            for (JsonElement bag : ShopRoutes.bags(state)) {
                JsonObject sack = new JsonObject();
                // The id is 9000 plus the bag's id, e.g. bag 2 holds item 9002.
                sack.addProperty("id", 9000 + ShopRoutes.num(bag.getAsJsonObject(), "id"));
                sack.add("width", bag.getAsJsonObject().get("width"));
                sack.add("height", bag.getAsJsonObject().get("height"));
                sack.addProperty("image", "/assets/images/items/armor/armor_01.png");
                JsonObject info = new JsonObject();
                info.addProperty("name", "Sack of stones");
                sack.add("info", info);
                JsonArray items = new JsonArray();
                items.add(sack);
                // Replaces whatever the bag held before.
                bag.getAsJsonObject().add("items", items);
            }
        });
    }
}
