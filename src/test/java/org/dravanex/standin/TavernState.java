package org.dravanex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Test setup of the tavern's and the battleground's state, after the app's start has put the
 * stand-in's state back to its seed (outside the Robolectric sandbox, so only plain values cross).
 */
public final class TavernState {

    private TavernState() {
    }

    /** Sets a number in the state, e.g. set("tavern.partySlots", 0) or set("hero.mercs.0.hitPoints.current", 40). */
    public static void set(String path, long value) {
        String[] keys = path.split("\\.");
        StandIn.game().change(state -> {
            JsonElement parent = state;
            for (int i = 0; i < keys.length - 1; i++) {
                // Each key met while the parent is an array is read as an index. For
                // "hero.mercs.0.hitPoints.current" the steps are hero, mercs, element 0 and
                // hitPoints, and current is set there.
                parent = parent.isJsonArray() ? parent.getAsJsonArray().get(Integer.parseInt(keys[i]))
                        : parent.getAsJsonObject().get(keys[i]);
            }
            parent.getAsJsonObject().addProperty(keys[keys.length - 1], value);
        });
    }

    /** The hero at work on the step (hours' index) since its start, ending in that many seconds. */
    public static void working(String step, long secondsLeft) {
        StandIn.game().change(state -> {
            JsonObject work = state.getAsJsonObject("tavern").getAsJsonObject("work");
            work.addProperty("step", step);
            // endsAt is wall-clock milliseconds: 90 seconds left at time t is stored as t + 90000.
            work.addProperty("endsAt", System.currentTimeMillis() + secondsLeft * 1000);
        });
    }

    /** Sends the stand-in a request as the app does, e.g. ask("hireMerc", "location", "party", "pcId", "51"). */
    public static void ask(String route, String... params) {
        java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
        // Parameters go in as name and value pairs, in order. A last name without a value is
        // dropped, and a repeated name keeps its first place but takes the last value.
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        StandIn.game().answer(route, map);
    }

    public static int heroGold() {
        // The one-element array carries the gold out of the lambda, as in the other readers.
        int[] gold = new int[1];
        StandIn.game().change(state -> gold[0] = state.getAsJsonObject("hero").get("gold").getAsInt());
        return gold[0];
    }
}
