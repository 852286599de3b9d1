/*
 * The game's server stand-in (see GameStandIn): the routes of the app's start.
 */
package org.dravanex.standin;

import com.google.gson.JsonObject;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(GameStandIn game) {
        // global texts in the asked language, English where there are none
        game.route("commonPack", (params, state) -> {
            JsonObject texts = state.getAsJsonObject("texts");
            String lang = params.get("lang");
            JsonObject result = new JsonObject();
            result.add("txt", texts.has(lang) ? texts.getAsJsonObject(lang) : texts.getAsJsonObject("en"));
            return GameStandIn.result(result);
        });
    }
}
