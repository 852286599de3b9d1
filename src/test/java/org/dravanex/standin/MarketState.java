package org.dravanex.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Test setup of the stand-in's state for the market and crafting tests (the stand-in lives outside
 * the Robolectric sandbox, so only plain values cross): a value put at a dotted path (after the
 * launch, which puts the seed back), and a number read from one.
 */
public final class MarketState {

    private MarketState() {
    }

    /** Puts the JSON value at the dotted path, e.g. put("hero.level", "10"). */
    public static void put(String path, String json) {
        StandIn.game().change(state -> parent(state, path).add(last(path), JsonParser.parseString(json)));
    }

    /** The number at the dotted path, e.g. number("hero.gold"). */
    public static int number(String path) {
        int[] value = new int[1];
        // A lambda can only read effectively final locals, so the number is handed out through a
        // one-element array.
        StandIn.game().change(state -> value[0] = parent(state, path).get(last(path)).getAsInt());
        return value[0];
    }

    private static JsonObject parent(JsonObject state, String path) {
        String[] keys = path.split("\\.");
        JsonObject parent = state;
        for (int i = 0; i < keys.length - 1; i++) {
            // Example: for "hero.mercs.0.gold" with mercs an array, i=1 takes element 0 and moves
            // i to 2. The loop then ends with that merc as parent, and last gives "gold".
            parent = parent.get(keys[i]).isJsonArray() ? parent.getAsJsonArray(keys[i]).get(Integer.parseInt(keys[++i])).getAsJsonObject()
                    : parent.getAsJsonObject(keys[i]);
        }
        return parent;
    }

    private static String last(String path) {
        // With no dot, lastIndexOf gives -1, so the whole path is the key.
        return path.substring(path.lastIndexOf('.') + 1);
    }
}
