package org.dravanex.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Test setup of the stand-in's state by plain strings (the stand-in's classes live outside the
 * Robolectric sandbox, so tests hand over no gson objects). Call it after AppHost.launch, which
 * puts the state back to its seed.
 */
public final class MapState {

    private MapState() {
    }

    /** Puts the JSON value at the dotted path, e.g. put("hero.level", "10"). */
    public static void put(String path, String json) {
        String[] keys = path.split("\\.");
        StandIn.game().change(state -> {
            JsonObject parent = state;
            for (int i = 0; i < keys.length - 1; i++) {
                // Only objects are walked: a missing key gives null and fails on the next step,
                // and an array on the path fails the cast.
                parent = parent.getAsJsonObject(keys[i]);
            }
            parent.add(keys[keys.length - 1], JsonParser.parseString(json));
        });
    }
}
