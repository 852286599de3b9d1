/*
 * Stand-in for the game's server (not part of the app): answers each route the client posts with
 * JSON in the shape that route's parser reads, from a small in-memory state seeded from
 * stubs/standin/game-state.json. What a request changes, it changes in that state. No game rules.
 */
package org.dravanex.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public final class GameStandIn {

    private final JsonObject state;

    GameStandIn(String seedFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The remote config that the config servers hand out. */
    synchronized String config() {
        return state.getAsJsonObject("config").toString();
    }

    /** The answer to a route, or null for a route the stand-in does not know. */
    synchronized String answer(String route, Map<String, String> params) {
        JsonObject result;
        switch (route) {
            case "commonPack":
                result = new JsonObject();
                result.add("txt", texts(params.get("lang")));
                break;
            default:
                return null;
        }
        JsonObject response = new JsonObject();
        response.add("result", result);
        return response.toString();
    }

    private JsonObject texts(String lang) {
        JsonObject texts = state.getAsJsonObject("texts");
        return texts.has(lang) ? texts.getAsJsonObject(lang) : texts.getAsJsonObject("en");
    }
}
