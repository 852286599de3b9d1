/*
 * The game's server stand-in (see GameStandIn): the tutorial. State (state/tutorial.json):
 * "tutorial" holds the tutorial's id and button text, its steps (header, the texts of the step's
 * parts, the server data the step points at, the routes whose request ends the step and, with
 * "endsIf", a pattern one of that request's values must hold) and each
 * hero's step under "heroes" (0: done; a hero not listed there is new and starts at step 1).
 * While a hero's tutorial is under way every answer carries its "tutorial" part; a request of a
 * route that ends the step moves the hero on to the next step before it is answered, and the last
 * step ends the tutorial once it has been sent.
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.regex.Pattern;

final class TutorialRoutes {

    private TutorialRoutes() {
    }

    static void register(GameStandIn game) {
    }

    /** Moves the logged-in hero's tutorial on when the route ends its step, and adds its part to the answer. */
    static void answered(String route, Map<String, String> params, JsonObject response, JsonObject state) {
        JsonObject tutorial = state.getAsJsonObject("tutorial");
        if (tutorial == null || !state.has("session") || !state.has("hero") || response == null) {
            return;
        }
        JsonObject heroes = tutorial.getAsJsonObject("heroes");
        String heroId = state.getAsJsonObject("hero").get("id").getAsString();
        int step = heroes.has(heroId) ? heroes.get(heroId).getAsInt() : 1;
        JsonArray steps = tutorial.getAsJsonArray("steps");
        if (step > 0 && step <= steps.size() && ends(steps.get(step - 1).getAsJsonObject(), route, params)) {
            step++;
        }
        if (step > 0 && step <= steps.size()) {
            response.add("tutorial", part(tutorial, step));
            // the last step ends the tutorial once it has been sent
            heroes.addProperty(heroId, step == steps.size() ? 0 : step);
        }
    }

    /** Whether the request ends the step: one of its routes, and its pattern (if any) found in a value. */
    private static boolean ends(JsonObject step, String route, Map<String, String> params) {
        if (!step.getAsJsonArray("endsOn").contains(new JsonPrimitive(route))) {
            return false;
        }
        if (!step.has("endsIf")) {
            return true;
        }
        Pattern pattern = Pattern.compile(step.get("endsIf").getAsString());
        return params.values().stream().anyMatch(value -> value != null && pattern.matcher(value).find());
    }

    /** The step in the shape AbstractEntityParser reads. */
    private static JsonObject part(JsonObject tutorial, int step) {
        JsonObject data = tutorial.getAsJsonArray("steps").get(step - 1).getAsJsonObject();
        JsonObject part = new JsonObject();
        part.add("tutorialId", tutorial.get("tutorialId"));
        part.addProperty("tutorialStep", step);
        part.add("mainStepButton", tutorial.get("mainStepButton"));
        part.add("stepHeader", data.get("header"));
        part.add("defaultText", data.get("header"));
        JsonArray texts = new JsonArray();
        for (JsonElement text : data.getAsJsonArray("texts")) {
            JsonObject config = new JsonObject();
            config.add("text", text);
            texts.add(config);
        }
        JsonObject config = new JsonObject();
        config.add("steps", texts);
        part.add("config", config);
        part.add("serverData", data.has("serverData") ? data.get("serverData") : new JsonObject());
        return part;
    }
}
