/*
 * Restores the hero's items and sheet from the seed files in one change call: each top-level key
 * of items.json replaces the same key in the game state, and the hero's gold and current hit
 * points are reset. The other methods make single edits through the same change call.
 */
package org.dravanex.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test setup of the hero's items and sheet (outside the Robolectric sandbox, so only plain values
 * cross): put back as seeded (state/items.json), with the hero's seeded gold and full hit points.
 */
public final class ItemState {

    private ItemState() {
    }

    public static void reset() throws Exception {
        // StandIn.start runs before game() is used.
        StandIn.start();
        JsonObject items = seed("items");
        JsonObject hero = seed("hero").getAsJsonObject("hero");
        StandIn.game().change(state -> {
            // Each seeded top-level key replaces the current one as a whole.
            items.entrySet().forEach(entry -> state.add(entry.getKey(), entry.getValue()));
            JsonObject current = state.getAsJsonObject("hero");
            current.add("gold", hero.get("gold"));
            // Current hit points are set from max, so the hero ends up at full health.
            current.getAsJsonObject("hitPoints").add("current", current.getAsJsonObject("hitPoints").get("max"));
        });
    }

    /** Takes the item away from the bags and the equipment, as something else would (e.g. a sale elsewhere). */
    public static void removeItem(int id) {
        // Walks only the inventory's bags and removes every item with that id, through each items
        // array's list view.
        StandIn.game().change(state -> state.getAsJsonObject("inventory").getAsJsonArray("bags").forEach(bag ->
                bag.getAsJsonObject().getAsJsonArray("items").asList()
                        .removeIf(item -> item.getAsJsonObject().get("id").getAsInt() == id)));
    }

    /** Hires the tavern's first mercenary for hire into the hero's party (as TavernRoutes does). */
    public static void hireMerc() {
        StandIn.game().change(state -> {
            // Takes index 0 of the tavern's list and fails if the list is empty. The copy gets its
            // id from pcId.
            JsonObject merc = state.getAsJsonObject("tavern").getAsJsonArray("mercs").get(0).getAsJsonObject().deepCopy();
            merc.add("id", merc.get("pcId"));
            TavernRoutes.party(state).add(merc);
        });
    }

    public static void setHero(String key, int value) {
        // addProperty overwrites any existing value under that key.
        StandIn.game().change(state -> state.getAsJsonObject("hero").addProperty(key, value));
    }

    private static JsonObject seed(String file) throws Exception {
        // The directory is the standin.dir system property, or stubs/standin if unset. Files are
        // read as state/<name>.json in UTF-8.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.dir",
                "stubs/standin"), "state", file + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
