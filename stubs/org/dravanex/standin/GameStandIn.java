/*
 * Stand-in for the game's server (not part of the app): answers each route the client posts with
 * JSON in the shape that route's parser reads, from a small in-memory state seeded from the files
 * in stubs/standin/state/ (each file adds its top-level keys). What a request changes, it changes
 * in that state, so the next answer shows it. No game rules beyond that. The routes are written
 * by area, each in its own *Routes class.
 */
package org.dravanex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class GameStandIn {

    /** One route: the whole response for the request's parameters, read from and written to state. */
    public interface Route {
        JsonObject answer(Map<String, String> params, JsonObject state);
    }

    private final String stateDir;
    private JsonObject state;
    private final Map<String, Route> routes = new HashMap<>();

    GameStandIn(String stateDir) throws IOException {
        this.stateDir = stateDir;
        reset();
        StartRoutes.register(this);
        LoginRoutes.register(this);
        MapRoutes.register(this);
        ItemRoutes.register(this);
        ShopRoutes.register(this);
        TavernRoutes.register(this);
        BattleRoutes.register(this);
        BankRoutes.register(this);
        MarketRoutes.register(this);
        CraftingRoutes.register(this);
        GuildRoutes.register(this);
        MessageRoutes.register(this);
        TutorialRoutes.register(this);
    }

    /** Puts the state back to the seed files' contents (each test starts from them). */
    synchronized void reset() throws IOException {
        state = new JsonObject();
        File[] files = new File(stateDir).listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File file : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                state.add(entry.getKey(), entry.getValue());
            }
        }
    }

    void route(String name, Route route) {
        routes.put(name, route);
    }

    /** The remote config that the config servers hand out. */
    synchronized String config() {
        return state.getAsJsonObject("config").toString();
    }

    /** The answer to a route, or null for a route the stand-in does not know. */
    synchronized String answer(String name, Map<String, String> params) {
        return answer(name, params, new StringBuilder());
    }

    /**
     * The answer to a route, or null for a route the stand-in does not know; the id of a session it
     * opens (see sessionId) is written into session.
     */
    synchronized String answer(String name, Map<String, String> params, StringBuilder session) {
        Route route = routes.get(name);
        if (route == null) {
            return null;
        }
        String before = sessionId();
        JsonObject response = route.answer(params, state);
        // every answer carries the hero's tutorial step while the tutorial is under way
        TutorialRoutes.answered(name, params, response, state);
        if (sessionId() != null && !sessionId().equals(before)) {
            session.append(sessionId());
        }
        return response.toString();
    }

    /** The open session's id, or null when nobody is logged in. */
    private String sessionId() {
        JsonObject session = state.getAsJsonObject("session");
        return session == null ? null : Integer.toHexString(System.identityHashCode(session));
    }

    /** Runs a change on the state between requests (for a test's own setup). */
    public synchronized void change(java.util.function.Consumer<JsonObject> change) {
        change.accept(state);
    }

    /** {"result": result}, the envelope every parser reads. */
    static JsonObject result(JsonObject result) {
        JsonObject response = new JsonObject();
        response.add("result", result);
        return response;
    }
}
