/*
 * The game's server stand-in (see GameStandIn): the routes of the tavern: quests, quest log, mercenaries, work.
 * State (state/tavern.json) under "tavern": its texts and tabs, the provinces, the quests (each "new", "accepted" or
 * "delivered", with its objectives' progress; a quest that "follows" another is given to the hero, accepted, once that
 * one is delivered), the mercenaries for hire, the mercenary quarters ("quarters", with
 * "quarterSlots" open slots) and the hero's work. Mercenaries hired into the party (of "partySlots" slots) join the
 * hero's "mercs" (state/hero.json), which the map, the stash and the battleground read.
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class TavernRoutes {

    private TavernRoutes() {
    }

    static void register(GameStandIn game) {
        game.route("questsTavern", (params, state) -> {
            JsonObject response = GameStandIn.result(txt(state));
            response.add("tabs", tavern(state).get("tabs").deepCopy());
            return response;
        });
        game.route("quests", (params, state) -> quests(state, params, null, null));
        game.route("questLog", (params, state) -> questLog(state, params, null, null));
        game.route("quests/accept", (params, state) -> questAction(state, params, "accept"));
        game.route("quests/abandon", (params, state) -> questAction(state, params, "abandon"));
        game.route("quests/deliver", (params, state) -> questAction(state, params, "deliver"));

        game.route("tavern", (params, state) -> mercs(state, null, null));
        game.route("hireMerc", TavernRoutes::hireMerc);
        game.route("dismissMerc", TavernRoutes::dismissMerc);
        game.route("refreshTavern", (params, state) -> {
            JsonObject tavern = tavern(state);
            JsonObject hero = state.getAsJsonObject("hero");
            int price = tavern.get("refreshPrice").getAsInt();
            if (hero.get("diamonds").getAsInt() < price) {
                return mercs(state, message(state, "noDiamonds"), "negative");
            }
            hero.addProperty("diamonds", hero.get("diamonds").getAsInt() - price);
            tavern.add("mercs", tavern.get("newMercs").deepCopy());
            tavern.remove("mercsSince");
            return mercs(state, message(state, "refreshed"), "positive");
        });

        game.route("work", (params, state) -> work(state, null, null));
        game.route("beginWork", (params, state) -> {
            JsonObject work = work(state);
            JsonObject step = work.getAsJsonObject("steps").getAsJsonObject(params.get("step"));
            if (work.has("step")) {
                return work(state, message(state, "working"), "negative");
            }
            if (step == null) {
                return work(state, null, null);
            }
            work.addProperty("step", params.get("step"));
            work.addProperty("endsAt", System.currentTimeMillis() + step.get("hours").getAsLong() * 3600000L);
            return work(state, message(state, "workStarted"), "positive");
        });
        game.route("cancelWork", (params, state) -> {
            JsonObject work = work(state);
            if (!work.has("step")) {
                return work(state, message(state, "notWorking"), "negative");
            }
            if (!"true".equals(params.get("confirm"))) {
                // the price of stopping: the gold the work would have earned
                JsonObject price = new JsonObject();
                price.add("price", workingStep(work).get("gold"));
                return GameStandIn.result(price);
            }
            work.remove("step");
            work.remove("endsAt");
            return work(state, message(state, "workCancelled"), "positive");
        });
        game.route("collectGold", (params, state) -> {
            JsonObject work = work(state);
            if (!work.has("step") || remainingSeconds(work) > 0) {
                return work(state, message(state, "workNotDone"), "negative");
            }
            int gold = workingStep(work).get("gold").getAsInt();
            addGold(state, gold);
            work.remove("step");
            work.remove("endsAt");
            return work(state, String.format(message(state, "goldCollected"), gold), "positive");
        });
    }

    // ---------------------------------------------------------------- quests

    /** A tavern's quests, with the asked quest's description when one is asked for. */
    private static JsonObject quests(JsonObject state, Map<String, String> params, String message, String type) {
        JsonObject result = txt(state);
        result.addProperty("buildingId", params.getOrDefault("buildingId", "0"));
        result.addProperty("buildingName", params.getOrDefault("buildingName", "Tavern"));
        result.add("quests", questGroups(state, tavern(state).get("province").getAsInt(), false));
        describe(state, result, askedQuest(state, params));
        return answer(result, message, type);
    }

    /** The quest log: the accepted quests of one province (the asked one, or the hero's). */
    private static JsonObject questLog(JsonObject state, Map<String, String> params, String message, String type) {
        JsonObject tavern = tavern(state);
        int province = params.containsKey("provinceId") && !"-1".equals(params.get("provinceId"))
                && !"0".equals(params.get("provinceId"))
                ? Integer.parseInt(params.get("provinceId")) : tavern.get("province").getAsInt();
        JsonObject result = txt(state);
        result.addProperty("buildingName", provinceName(state, province));
        result.add("quests", questGroups(state, province, true));
        JsonArray provinces = new JsonArray();
        for (JsonElement element : tavern.getAsJsonArray("provinces")) {
            JsonObject copy = element.getAsJsonObject().deepCopy();
            copy.addProperty("isActive", copy.get("id").getAsInt() == province);
            provinces.add(copy);
        }
        result.add("provinces", provinces);
        describe(state, result, askedQuest(state, params));
        return answer(result, message, type);
    }

    private static JsonObject questAction(JsonObject state, Map<String, String> params, String action) {
        JsonObject quest = quest(state, params.get("questId"));
        String message;
        String type = "negative";
        if (quest == null) {
            message = message(state, "unknownQuest");
        } else if (action.equals("accept") && "new".equals(string(quest, "state"))) {
            quest.addProperty("state", "accepted");
            message = message(state, "accepted");
            type = "positive";
        } else if (action.equals("abandon") && "accepted".equals(string(quest, "state")) && !quest.has("chain")) {
            quest.addProperty("state", "new");
            for (JsonElement objective : quest.getAsJsonArray("objectives")) {
                objective.getAsJsonObject().addProperty("progress", 0);
            }
            message = message(state, "abandoned");
            type = "positive";
        } else if (action.equals("deliver") && "accepted".equals(string(quest, "state")) && done(state, quest)) {
            deliver(state, quest);
            message = message(state, "delivered");
            type = "positive";
        } else {
            message = message(state, "notDone");
        }
        Map<String, String> asked = new LinkedHashMap<>(params);
        asked.put("activeQuest", params.get("questId"));
        if (quest != null && quest.has("chain") && chainCurrent(state, quest) != null) {
            // a chain goes on with its next step
            asked.put("activeQuest", chainCurrent(state, quest).get("questId").getAsString());
        }
        return quests(state, asked, message, type);
    }

    /** The rewards go to the hero: gold, experience and the items into the first bag with room. */
    private static void deliver(JsonObject state, JsonObject quest) {
        JsonObject hero = state.getAsJsonObject("hero");
        for (JsonElement element : quest.getAsJsonArray("rewards")) {
            JsonObject reward = element.getAsJsonObject();
            int value = reward.get("val").getAsInt();
            if ("gold".equals(string(reward, "type"))) {
                addGold(state, value);
            } else if ("experience".equals(string(reward, "type"))) {
                JsonObject experience = hero.getAsJsonObject("experience");
                experience.addProperty("current", experience.get("current").getAsInt() + value);
            }
        }
        for (JsonElement item : quest.getAsJsonArray("items")) {
            putInBags(state, item.getAsJsonObject().deepCopy());
        }
        if (quest.get("isRepeatable").getAsBoolean()) {
            quest.addProperty("state", "new");
            for (JsonElement objective : quest.getAsJsonArray("objectives")) {
                objective.getAsJsonObject().addProperty("progress", 0);
            }
        } else {
            quest.addProperty("state", "delivered");
        }
        // the story goes on: the quest that follows this one is the hero's now
        for (JsonElement element : tavern(state).getAsJsonArray("quests")) {
            JsonObject next = element.getAsJsonObject();
            if (quest.get("questId").equals(next.get("follows")) && "new".equals(string(next, "state"))) {
                next.addProperty("state", "accepted");
            }
        }
    }

    /** The quests listed: per group, those not delivered (of a chain only its current step). */
    private static JsonArray questGroups(JsonObject state, int province, boolean acceptedOnly) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement element : tavern(state).getAsJsonArray("quests")) {
            JsonObject quest = element.getAsJsonObject();
            String questState = string(quest, "state");
            if (quest.get("provinceId").getAsInt() != province || "delivered".equals(questState)
                    || acceptedOnly && !"accepted".equals(questState)
                    || quest.has("chain") && quest != chainCurrent(state, quest)) {
                continue;
            }
            JsonObject group = groups.computeIfAbsent(string(quest, "group"), name -> {
                JsonObject newGroup = new JsonObject();
                newGroup.addProperty("name", name);
                newGroup.add("isRepeatable", quest.get("isRepeatable"));
                newGroup.add("list", new JsonArray());
                return newGroup;
            });
            JsonObject listed = new JsonObject();
            listed.add("questId", quest.get("questId"));
            listed.add("name", quest.get("name"));
            listed.add("isRepeatable", quest.get("isRepeatable"));
            listed.addProperty("inProgress", "accepted".equals(questState));
            listed.addProperty("completed", "accepted".equals(questState) && done(state, quest));
            group.getAsJsonArray("list").add(listed);
        }
        JsonArray array = new JsonArray();
        groups.values().forEach(array::add);
        return array;
    }

    /** Adds the quest's description, its button and, for a chain, the chain's map. */
    private static void describe(JsonObject state, JsonObject result, JsonObject quest) {
        if (quest == null) {
            return;
        }
        String questState = string(quest, "state");
        JsonObject description = new JsonObject();
        description.add("id", quest.get("questId"));
        description.add("title", quest.get("name"));
        description.add("description", quest.get("description"));
        description.addProperty("isAccepted", "accepted".equals(questState));
        description.addProperty("isCompleted", "accepted".equals(questState) && done(state, quest));
        description.addProperty("isChained", quest.has("chain"));
        JsonArray objectives = new JsonArray();
        for (JsonElement objective : quest.getAsJsonArray("objectives")) {
            JsonObject copy = objective.getAsJsonObject().deepCopy();
            copy.addProperty("progress", progress(state, quest, copy));
            objectives.add(copy);
        }
        description.add("objectives", objectives);
        description.add("rewards", quest.get("rewards").deepCopy());
        description.add("items", quest.get("items").deepCopy());
        result.add("description", description);
        result.addProperty("cannotAbandon", quest.has("chain"));

        String button = "new".equals(questState) ? "accept"
                : !"accepted".equals(questState) ? null : done(state, quest) ? "deliver" : "abandon";
        if (button != null) {
            JsonObject buttonJson = new JsonObject();
            buttonJson.addProperty("state", button);
            buttonJson.addProperty("title", Character.toUpperCase(button.charAt(0)) + button.substring(1));
            result.add("button", buttonJson);
        }
        if (quest.has("chain")) {
            JsonArray chainMap = new JsonArray();
            JsonObject current = chainCurrent(state, quest);
            JsonObject last = null;
            for (JsonElement element : tavern(state).getAsJsonArray("quests")) {
                JsonObject step = element.getAsJsonObject();
                if (!string(quest, "chain").equals(string(step, "chain"))) {
                    continue;
                }
                JsonObject stepJson = new JsonObject();
                stepJson.add("id", step.get("questId"));
                stepJson.add("title", step.get("name"));
                stepJson.addProperty("isCompleted", "delivered".equals(string(step, "state")));
                stepJson.addProperty("isCurrent", step == current);
                if (step.getAsJsonArray("items").size() > 0) {
                    stepJson.add("rewards", step.get("items").deepCopy());
                }
                chainMap.add(stepJson);
                last = stepJson;
            }
            last.addProperty("isLast", true);
            result.add("chainMap", chainMap);
        }
    }

    /** A chain's first step not yet delivered. */
    private static JsonObject chainCurrent(JsonObject state, JsonObject quest) {
        for (JsonElement element : tavern(state).getAsJsonArray("quests")) {
            JsonObject step = element.getAsJsonObject();
            if (string(quest, "chain").equals(string(step, "chain")) && !"delivered".equals(string(step, "state"))) {
                return step;
            }
        }
        return null;
    }

    /** The quest asked for by "questId" (from the quest map) or else "activeQuest". */
    private static JsonObject askedQuest(JsonObject state, Map<String, String> params) {
        String id = "true".equals(params.get("getDescription")) ? params.get("questId") : params.get("activeQuest");
        return id == null ? null : quest(state, id);
    }

    private static boolean done(JsonObject state, JsonObject quest) {
        for (JsonElement element : quest.getAsJsonArray("objectives")) {
            JsonObject objective = element.getAsJsonObject();
            if (progress(state, quest, objective) < objective.get("value").getAsInt()) {
                return false;
            }
        }
        return true;
    }

    /** A level objective reads the hero's level; the others count what happened since accepting. */
    private static int progress(JsonObject state, JsonObject quest, JsonObject objective) {
        int value = objective.get("value").getAsInt();
        if ("level".equals(string(objective, "kind"))) {
            return Math.min(value, state.getAsJsonObject("hero").get("level").getAsInt());
        }
        return "accepted".equals(string(quest, "state")) ? Math.min(value, objective.get("progress").getAsInt()) : 0;
    }

    /** Counts a won battle for the accepted quests that ask for battles (called by BattleRoutes). */
    static void battleWon(JsonObject state) {
        for (JsonElement element : tavern(state).getAsJsonArray("quests")) {
            JsonObject quest = element.getAsJsonObject();
            if ("accepted".equals(string(quest, "state"))) {
                for (JsonElement objective : quest.getAsJsonArray("objectives")) {
                    JsonObject json = objective.getAsJsonObject();
                    if ("battles".equals(string(json, "kind"))) {
                        json.addProperty("progress", json.get("progress").getAsInt() + 1);
                    }
                }
            }
        }
    }

    private static JsonObject quest(JsonObject state, String questId) {
        for (JsonElement element : tavern(state).getAsJsonArray("quests")) {
            if (element.getAsJsonObject().get("questId").getAsString().equals(questId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String provinceName(JsonObject state, int province) {
        for (JsonElement element : tavern(state).getAsJsonArray("provinces")) {
            if (element.getAsJsonObject().get("id").getAsInt() == province) {
                return string(element.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- mercenaries

    private static JsonObject mercs(JsonObject state, String message, String type) {
        JsonObject tavern = tavern(state);
        if (!tavern.has("mercsSince")) {
            tavern.addProperty("mercsSince", System.currentTimeMillis());
        }
        long elapsed = (System.currentTimeMillis() - tavern.get("mercsSince").getAsLong()) / 1000;
        JsonObject result = txt(state);
        result.add("mercs", tavern.get("mercs").deepCopy());
        result.add("refreshPrice", tavern.get("refreshPrice"));
        result.addProperty("timer", Math.max(0, tavern.get("refreshSeconds").getAsLong() - elapsed));
        result.add("currentHeroLevel", state.getAsJsonObject("hero").get("level"));
        result.addProperty("freeSlotInParty", tavern.get("partySlots").getAsInt() - party(state).size());
        result.addProperty("freeSlotInStash", tavern.get("quarterSlots").getAsInt() - tavern.getAsJsonArray("quarters").size());
        return answer(result, message, type);
    }

    /** Moves a mercenary for hire into the party (the hero's mercs) or the mercenary quarters. */
    private static JsonObject hireMerc(Map<String, String> params, JsonObject state) {
        JsonObject tavern = tavern(state);
        JsonArray forHire = tavern.getAsJsonArray("mercs");
        JsonObject merc = null;
        for (JsonElement element : forHire) {
            if (element.getAsJsonObject().get("pcId").getAsString().equals(params.get("pcId"))) {
                merc = element.getAsJsonObject();
            }
        }
        boolean toParty = "party".equals(params.get("location"));
        JsonArray place = toParty ? party(state) : tavern.getAsJsonArray("quarters");
        int slots = tavern.get(toParty ? "partySlots" : "quarterSlots").getAsInt();
        if (merc == null) {
            return mercs(state, message(state, "unknownMerc"), "negative");
        }
        if (place.size() >= slots) {
            return mercs(state, message(state, "noSlot"), "negative");
        }
        int gold = state.getAsJsonObject("hero").get("gold").getAsInt();
        if (gold < merc.get("hirePrice").getAsInt()) {
            return mercs(state, message(state, "noGold"), "negative");
        }
        addGold(state, -merc.get("hirePrice").getAsInt());
        forHire.remove(merc);
        JsonObject hired = merc.deepCopy();
        // the party and the quarters name the id "id" (and the map the experience "experiance")
        hired.add("id", merc.get("pcId"));
        hired.add("experiance", merc.get("experience"));
        place.add(hired);
        return mercs(state, String.format(message(state, toParty ? "hired" : "hiredToStash"), string(merc, "name")),
                "positive");
    }

    /** The mercenary of pcId leaves the party or the quarters for good; the map's party follows (the UI module). */
    private static JsonObject dismissMerc(Map<String, String> params, JsonObject state) {
        for (JsonArray place : new JsonArray[] { party(state), tavern(state).getAsJsonArray("quarters") }) {
            JsonObject merc = ShopRoutes.find(place, Integer.parseInt(params.get("pcId")));
            if (merc != null) {
                place.remove(merc);
                JsonObject result = new JsonObject();
                result.addProperty("status", true);
                return ShopRoutes.answer(result, ShopRoutes.message(String.format(message(state, "dismissed"), string(merc, "name")), "positive"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", false);
        return answer(result, message(state, "unknownMerc"), "negative");
    }

    /** The hero's party: the mercenaries in "mercs" of the hero (state/hero.json). */
    static JsonArray party(JsonObject state) {
        JsonObject hero = state.getAsJsonObject("hero");
        if (!hero.has("mercs")) {
            hero.add("mercs", new JsonArray());
        }
        return hero.getAsJsonArray("mercs");
    }

    // ---------------------------------------------------------------- work

    private static JsonObject work(JsonObject state, String message, String type) {
        JsonObject work = work(state);
        JsonObject result = txt(state);
        result.add("steps", work.get("steps").deepCopy());
        result.addProperty("isWorking", work.has("step"));
        if (work.has("step")) {
            long remaining = remainingSeconds(work);
            result.add("workingStep", work.get("step"));
            result.addProperty("timer", remaining);
            result.addProperty("hasGoldToCollect", remaining == 0);
            result.add("goldToCollect", workingStep(work).get("gold"));
        }
        return answer(result, message, type);
    }

    /** Whether the hero is working at the tavern (a working hero cannot fight). */
    static boolean isWorking(JsonObject state) {
        JsonObject work = work(state);
        return work.has("step") && remainingSeconds(work) > 0;
    }

    private static JsonObject work(JsonObject state) {
        return tavern(state).getAsJsonObject("work");
    }

    private static JsonObject workingStep(JsonObject work) {
        return work.getAsJsonObject("steps").getAsJsonObject(work.get("step").getAsString());
    }

    private static long remainingSeconds(JsonObject work) {
        return Math.max(0, (work.get("endsAt").getAsLong() - System.currentTimeMillis() + 999) / 1000);
    }

    // ---------------------------------------------------------------- shared

    /** Puts an item into the first place of the hero's bags that no other item takes. */
    static boolean putInBags(JsonObject state, JsonObject item) {
        JsonObject hero = state.getAsJsonObject("hero");
        JsonArray bags = state.getAsJsonObject("inventory").getAsJsonArray("bags");
        int nextId = 1;
        for (JsonElement bag : bags) {
            for (JsonElement other : bag.getAsJsonObject().getAsJsonArray("items")) {
                nextId = Math.max(nextId, other.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        if (!ShopRoutes.place(bags, item, 2, hero.get("id").getAsInt())) {
            return false;
        }
        item.addProperty("id", nextId);
        return true;
    }

    static void addGold(JsonObject state, int gold) {
        JsonObject hero = state.getAsJsonObject("hero");
        hero.addProperty("gold", hero.get("gold").getAsInt() + gold);
    }

    /** The whole response: the result with one message of the given type, if any. */
    static JsonObject answer(JsonObject result, String message, String type) {
        JsonObject response = GameStandIn.result(result);
        return message == null ? response : GuildRoutes.withMessage(response, message, type);
    }

    private static JsonObject tavern(JsonObject state) {
        return state.getAsJsonObject("tavern");
    }

    private static JsonObject txt(JsonObject state) {
        JsonObject result = new JsonObject();
        result.add("txt", tavern(state).get("txt").deepCopy());
        return result;
    }

    private static String message(JsonObject state, String key) {
        return string(tavern(state).getAsJsonObject("messages"), key);
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
