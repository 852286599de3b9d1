/*
 * The game's server stand-in (see GameStandIn): the routes of the map: zones, buildings, travel, zone and province info, UI modules.
 *
 * State (stubs/standin/state/map.json, under "map"): "zones" keyed "nodeType:nodeId" (each the zone
 * in the shape MapZoneEntityParser reads), the province of each village and zone, where the
 * hero is ("hero": nodeId, nodeType), the journey under way ("travel", or null), the zone infos by
 * node id, what the UI modules show besides the hero basics of state/hero.json, and "notices" (a
 * response's levelUp, popupMessage, newQuestCompleted) that the next zone answer carries once.
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MapRoutes {

    private static final int GLOBAL = 0;
    private static final int PROVINCE = 1;
    private static final int VILLAGE = 2;
    private static final int HIDDEN = 1;
    private static final int TRAVELING = 6;

    private MapRoutes() {
    }

    static void register(GameStandIn game) {
        game.route("mapZone", MapRoutes::mapZone);
        game.route("UI", (params, state) -> GameStandIn.result(ui(state)));
        game.route("buyAp", MapRoutes::buyAp);
        game.route("UISubControls", MapRoutes::subControls);
        game.route("travelTo", MapRoutes::travelTo);
        game.route("endTravel", MapRoutes::endTravel);
        game.route("zoneInfo", (params, state) -> GameStandIn.result(
                map(state).getAsJsonObject("zoneInfo").getAsJsonObject(params.get("nodeId")).deepCopy()));
    }

    private static JsonObject map(JsonObject state) {
        return state.getAsJsonObject("map");
    }

    private static JsonObject zone(JsonObject state, int nodeType, int nodeId) {
        return map(state).getAsJsonObject("zones").getAsJsonObject(nodeType + ":" + nodeId);
    }

    /** The node the hero stands on. */
    private static JsonObject at(JsonObject state) {
        arrive(state);
        return map(state).getAsJsonObject("hero");
    }

    /** A journey whose time has run out ends at its destination. */
    private static void arrive(JsonObject state) {
        JsonObject travel = travel(state);
        if (travel != null && remaining(travel) <= 0) {
            map(state).add("hero", travel.getAsJsonObject("to"));
            map(state).add("travel", null);
        }
    }

    private static JsonObject travel(JsonObject state) {
        JsonElement travel = map(state).get("travel");
        return travel == null || travel.isJsonNull() ? null : travel.getAsJsonObject();
    }

    private static long remaining(JsonObject travel) {
        long elapsed = (System.currentTimeMillis() - travel.get("start").getAsLong()) / 1000;
        return travel.get("totalTime").getAsLong() - elapsed;
    }

    /**
     * mapZone: the node asked for (nodeId and nodeType), the global map (nodeType 0), the hero's
     * province (nodeType 1), or with no node the hero's zone (or its province where it has none).
     */
    private static JsonObject mapZone(Map<String, String> params, JsonObject state) {
        JsonObject hero = at(state);
        int heroType = hero.get("nodeType").getAsInt();
        int heroId = hero.get("nodeId").getAsInt();
        int province = heroType == PROVINCE ? heroId
                : map(state).getAsJsonObject("provinceOf").get(heroType + ":" + heroId).getAsInt();
        int type;
        int id;
        if (params.containsKey("nodeId")) {
            type = Integer.parseInt(params.get("nodeType"));
            id = Integer.parseInt(params.get("nodeId"));
        } else if (params.containsKey("nodeType")) {
            type = Integer.parseInt(params.get("nodeType"));
            id = type == GLOBAL ? 0 : province;
        } else {
            // the hero's own zone (a village or a quest zone that has one), else its province
            boolean own = zone(state, heroType, heroId) != null;
            type = own ? heroType : PROVINCE;
            id = own ? heroId : province;
        }
        JsonObject answer = GameStandIn.result(zoneAnswer(state, type, id, heroType, heroId, province));
        // what happened to the hero meanwhile (a level gained, a return's rewards, a quest done),
        // told once
        for (Map.Entry<String, JsonElement> notice : map(state).getAsJsonObject("notices").entrySet()) {
            answer.add(notice.getKey(), notice.getValue());
        }
        map(state).add("notices", new JsonObject());
        return answer;
    }

    private static JsonObject zoneAnswer(JsonObject state, int type, int id, int heroType, int heroId, int province) {
        JsonObject answer = zone(state, type, id).deepCopy();
        // the hero's marker: the province on the global map, the hero's node elsewhere
        int markType = type == GLOBAL ? PROVINCE : heroType;
        int markId = type == GLOBAL ? province : heroId;
        JsonObject current = new JsonObject();
        current.addProperty("nodeId", markId);
        current.addProperty("nodeType", markType);
        JsonObject pos = new JsonObject();
        pos.addProperty("x", 0);
        pos.addProperty("y", 0);
        for (JsonElement object : answer.getAsJsonArray("objects")) {
            JsonObject o = object.getAsJsonObject();
            if (o.get("nodeId").getAsInt() == markId && o.get("nodeType").getAsInt() == markType) {
                pos = o.getAsJsonObject("position").deepCopy();
            }
        }
        current.add("pos", pos);
        answer.add("currentLocation", current);
        JsonObject travel = travel(state);
        if (travel != null) {
            answer.add("movement", movement(travel));
        }
        return answer;
    }

    /** The journey in the shape TravelToEntityParser (and a zone's "movement") reads. */
    private static JsonObject movement(JsonObject travel) {
        JsonObject movement = new JsonObject();
        long total = travel.get("totalTime").getAsLong();
        movement.addProperty("elapsedTime", total - Math.max(0, remaining(travel)));
        movement.addProperty("totalTime", total);
        movement.addProperty("instantPrice", instantPrice(travel));
        movement.add("lines", travel.get("lines").deepCopy());
        return movement;
    }

    /** A diamond for each movePrice seconds still to go (as the map reckons it). */
    private static int instantPrice(JsonObject travel) {
        return (int) Math.ceil(Math.max(0, remaining(travel)) / travel.get("movePrice").getAsDouble());
    }

    /** travelTo: the hero sets out from its node to the one given, along a straight line. */
    private static JsonObject travelTo(Map<String, String> params, JsonObject state) {
        JsonObject from = at(state);
        JsonObject to = new JsonObject();
        to.addProperty("nodeId", Integer.parseInt(params.get("nodeId")));
        to.addProperty("nodeType", Integer.parseInt(params.get("nodeType")));
        return GameStandIn.result(startTravel(state, from, to, map(state).get("travelSeconds").getAsLong()));
    }

    private static JsonObject startTravel(JsonObject state, JsonObject from, JsonObject to, long seconds) {
        JsonArray lines = new JsonArray();
        lines.add(line(state, from, 0));
        lines.add(line(state, to, seconds));
        JsonObject travel = new JsonObject();
        travel.add("from", from.deepCopy());
        travel.add("to", to);
        travel.addProperty("start", System.currentTimeMillis());
        travel.addProperty("totalTime", seconds);
        travel.addProperty("movePrice", map(state).get("movePrice").getAsInt());
        travel.add("lines", lines);
        map(state).add("travel", travel);
        return movement(travel);
    }

    /** A point of the path: where the node lies on its province's map. */
    private static JsonObject line(JsonObject state, JsonObject node, long travelTime) {
        JsonObject line = new JsonObject();
        line.add("nodeId", node.get("nodeId"));
        line.addProperty("travelTime", travelTime);
        line.addProperty("x", 0);
        line.addProperty("y", 0);
        for (JsonElement zone : map(state).getAsJsonObject("zones").asMap().values()) {
            for (JsonElement object : zone.getAsJsonObject().getAsJsonArray("objects")) {
                JsonObject o = object.getAsJsonObject();
                if (o.get("nodeId").equals(node.get("nodeId")) && o.get("nodeType").equals(node.get("nodeType"))) {
                    line.add("x", o.getAsJsonObject("position").get("x"));
                    line.add("y", o.getAsJsonObject("position").get("y"));
                }
            }
        }
        return line;
    }

    /**
     * endTravel: with cancelTravel=true the hero turns back (as long a way back as it has come);
     * without it the journey ends at once for its diamonds (the map has checked that there are
     * enough) and the answer is the zone reached.
     */
    private static JsonObject endTravel(Map<String, String> params, JsonObject state) {
        JsonObject travel = travel(state);
        if (travel == null) {
            return mapZone(Map.of(), state);
        }
        if (Boolean.parseBoolean(params.get("cancelTravel"))) {
            long gone = travel.get("totalTime").getAsLong() - Math.max(0, remaining(travel));
            return GameStandIn.result(startTravel(state, travel.getAsJsonObject("to"),
                    travel.getAsJsonObject("from"), Math.max(1, gone)));
        }
        JsonObject hero = state.getAsJsonObject("hero");
        hero.addProperty("diamonds", hero.get("diamonds").getAsInt() - instantPrice(travel));
        map(state).add("hero", travel.getAsJsonObject("to"));
        map(state).add("travel", null);
        return ShopRoutes.withUi(mapZone(Map.of(), state));
    }

    /** buyAp: action points for diamonds, then the UI module as UIEntityParser reads it. */
    private static JsonObject buyAp(Map<String, String> params, JsonObject state) {
        JsonObject buyAp = map(state).getAsJsonObject("buyAp");
        JsonObject hero = state.getAsJsonObject("hero");
        int diamonds = hero.get("diamonds").getAsInt();
        JsonObject answer = GameStandIn.result(null);
        if (buyAp.get("can").getAsBoolean() && diamonds >= buyAp.get("diamonds").getAsInt()) {
            hero.addProperty("diamonds", diamonds - buyAp.get("diamonds").getAsInt());
            hero.addProperty("actionPoints", hero.get("actionPoints").getAsInt() + buyAp.get("actionPoints").getAsInt());
        }
        answer.add("result", ui(state));
        return answer;
    }

    /** UI: the hero basics (state/hero.json) with the map's buttons and modules, its texts, the storehouse's count of items. */
    private static JsonObject ui(JsonObject state) {
        JsonObject hero = state.getAsJsonObject("hero");
        JsonObject map = map(state);
        JsonObject ui = new JsonObject();
        for (String key : new String[] { "gold", "diamonds", "actionPoints", "maxActionPoints" }) {
            ui.add(key, hero.get(key));
        }
        ui.add("hero", hero.deepCopy());
        ui.addProperty("language", hero.has("language") ? hero.get("language").getAsString() : "en");
        ui.add("buyAp", map.get("buyAp").deepCopy());
        ui.add("elements", map.get("elements").deepCopy());
        ui.add("mercs", hero.has("mercs") ? hero.get("mercs").deepCopy() : new JsonArray());
        JsonObject at = at(state);
        JsonObject location = new JsonObject();
        location.add("id", at.get("nodeId"));
        location.add("type", at.get("nodeType"));
        ui.add("location", location);
        ui.add("txt", map.get("uiTexts").deepCopy());
        int stored = 0;
        for (Map.Entry<String, JsonElement> goods : state.getAsJsonObject("storehouse").getAsJsonObject("items").entrySet()) {
            stored += goods.getValue().getAsJsonArray().size();
        }
        ui.addProperty("storehouseItems", stored);
        return ui;
    }

    /** UISubControls: the hero's state (traveling with its time left, or idle) and the prices. */
    private static JsonObject subControls(Map<String, String> params, JsonObject state) {
        JsonObject map = map(state);
        at(state);
        JsonObject travel = travel(state);
        JsonObject heroState = new JsonObject();
        heroState.addProperty("state", travel == null ? HIDDEN : TRAVELING);
        heroState.addProperty("time", travel == null ? 0 : remaining(travel));
        JsonObject controls = new JsonObject();
        controls.add("heroState", heroState);
        controls.addProperty("currentLanguage", "en");
        controls.add("languages", map.get("languages").deepCopy());
        for (String key : new String[] { "movePrice", "instantThreshold", "travelMultiplier" }) {
            controls.add(key, map.get(key));
        }
        return GameStandIn.result(controls);
    }
}
