/*
 * The game's server stand-in (see GameStandIn): the routes of the battleground.
 * State (state/battle.json) under "battle": its texts, the waves of enemies with their loot, where the party was
 * last placed, the potions and the auto-fill setting. The party is the hero (state/hero.json) and the mercenaries
 * in the hero's "mercs". A battle's report is a fixed script over the soldiers that stand on the grid: each round
 * every living soldier of the party strikes the first living enemy, then every living enemy shoots the first
 * living soldier of the party, until one side has fallen. The loot goes into the hero's bags.
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BattleRoutes {

    private static final int DEAD = 10;
    private static final int ATTACK = 1;
    private static final int HIT = 2;
    private static final int DEATH = 5;
    private static final int UPDATE_SOLDIER = 12;
    private static final int SHOW_ROUND = 13;
    private static final int MAX_ROUNDS = 10;

    private BattleRoutes() {
    }

    static void register(GameStandIn game) {
        game.route("battleGround", (params, state) -> GameStandIn.result(battleGround(state)));
        game.route("battle/start", BattleRoutes::start);
        game.route("battle/heroFill", BattleRoutes::heroFill);
        game.route("battle/autoFill", (params, state) -> {
            battle(state).addProperty("autofill", Integer.parseInt(params.get("autofill")));
            return GameStandIn.result(new JsonObject());
        });
    }

    /** The party as placed (the others waiting in the mercenaries' slots) and the next wave. */
    private static JsonObject battleGround(JsonObject state) {
        JsonObject battle = battle(state);
        JsonObject result = new JsonObject();
        result.add("txt", battle.get("txt").deepCopy());
        result.add("title", battle.get("title"));
        result.add("dungeonId", battle.get("dungeonId"));
        result.add("autofill", battle.get("autofill"));
        result.addProperty("isMultistage", true);
        JsonArray waves = battle.getAsJsonArray("waves");
        int wave = battle.get("wave").getAsInt();
        result.addProperty("currentStep", wave + 1);
        result.addProperty("maxSteps", waves.size());
        JsonArray placed = new JsonArray();
        JsonArray waiting = new JsonArray();
        for (JsonObject soldier : party(state)) {
            JsonObject place = battle.getAsJsonObject("placement").getAsJsonObject(soldier.get("id").getAsString());
            if (place != null) {
                soldier.add("x", place.get("x"));
                soldier.add("y", place.get("y"));
                placed.add(soldier);
            } else {
                waiting.add(soldier);
            }
        }
        result.add("soldiersContainer", placed);
        result.add("disabledSoldiersContainer", waiting);
        result.add("availablePotions", potions(battle));
        if (battle.has("clearedAt")) {
            long left = battle.get("clearedAt").getAsLong() + battle.get("clearSeconds").getAsLong() * 1000
                    - System.currentTimeMillis();
            if (left > 0) {
                result.addProperty("timer", Long.toString((left + 999) / 1000));
            } else {
                battle.remove("clearedAt");
            }
        }
        JsonObject next = waves.get(wave).getAsJsonObject();
        result.add("enemiesTooltip", next.get("tooltip").deepCopy());
        int difficulty = 0;
        for (JsonElement enemy : next.getAsJsonArray("enemies")) {
            difficulty += enemy.getAsJsonObject().get("difficulty").getAsInt();
        }
        result.addProperty("enemiesDifficulty", difficulty);
        return result;
    }

    /** Fights the wave with the soldiers placed as the request says. */
    private static JsonObject start(Map<String, String> params, JsonObject state) {
        JsonObject battle = battle(state);
        if (TavernRoutes.isWorking(state)) {
            return refused(state, "working");
        }
        // the placement: left[i][id], left[i][x], left[i][y]
        JsonObject placement = new JsonObject();
        for (int i = 0; params.containsKey("left[" + i + "][id]"); i++) {
            JsonObject place = new JsonObject();
            place.addProperty("x", Integer.parseInt(params.get("left[" + i + "][x]")));
            place.addProperty("y", Integer.parseInt(params.get("left[" + i + "][y]")));
            placement.add(params.get("left[" + i + "][id]"), place);
        }
        String heroId = "h" + state.getAsJsonObject("hero").get("id").getAsString();
        if (!placement.has(heroId)) {
            return refused(state, "noHero");
        }
        battle.add("placement", placement);

        JsonObject result = battleGround(state);
        List<JsonObject> left = new ArrayList<>();
        for (JsonElement soldier : result.getAsJsonArray("soldiersContainer")) {
            left.add(soldier.getAsJsonObject());
        }
        JsonArray waves = battle.getAsJsonArray("waves");
        int wave = battle.get("wave").getAsInt();
        JsonArray enemies = waves.get(wave).getAsJsonObject().get("enemies").deepCopy().getAsJsonArray();
        List<JsonObject> right = new ArrayList<>();
        for (JsonElement enemy : enemies) {
            right.add(armed(enemy.getAsJsonObject()));
        }
        result.add("enemiesContainer", enemies.deepCopy());

        JsonArray report = new JsonArray();
        for (int round = 1; round <= MAX_ROUNDS && alive(left) != null && alive(right) != null; round++) {
            JsonObject show = action(SHOW_ROUND, null);
            show.addProperty("round", round);
            report.add(turn(item(heroId, show)));
            for (JsonObject soldier : left) {
                strike(report, soldier, alive(right), true);
            }
            for (JsonObject enemy : right) {
                strike(report, enemy, alive(left), false);
            }
        }
        boolean victory = alive(right) == null;
        result.add("battleReport", report);
        result.addProperty("showResult", victory ? 1 : 2);

        // the party keeps its wounds
        for (JsonObject soldier : left) {
            keepHealth(state, soldier);
        }
        if (victory) {
            JsonObject loot = waves.get(wave).getAsJsonObject().getAsJsonObject("loot").deepCopy();
            TavernRoutes.addGold(state, loot.get("gold").getAsInt());
            for (JsonElement item : loot.getAsJsonArray("items")) {
                TavernRoutes.putInBags(state, item.getAsJsonObject());
            }
            result.add("loot", loot);
            TavernRoutes.battleWon(state);
            boolean last = wave == waves.size() - 1;
            result.addProperty("isLastBattle", last);
            battle.addProperty("wave", last ? 0 : wave + 1);
            if (last) {
                battle.addProperty("clearedAt", System.currentTimeMillis());
            }
        }
        JsonObject after = battleGround(state);
        for (String key : new String[] { "currentStep", "maxSteps", "timer", "enemiesTooltip", "enemiesDifficulty" }) {
            if (after.has(key)) {
                result.add(key, after.get(key));
            } else {
                result.remove(key);
            }
        }
        result.add("soldiersContainer", new JsonArray());
        for (JsonObject soldier : left) {
            result.getAsJsonArray("soldiersContainer").add(soldier);
        }
        return GameStandIn.result(result);
    }

    /** One soldier's strike on the target: the attack, the hit, the target's new health, its death. */
    private static void strike(JsonArray report, JsonObject soldier, JsonObject target, boolean melee) {
        if (target == null || soldier.get("health").getAsInt() <= 0) {
            return;
        }
        String id = soldier.get("id").getAsString();
        String targetId = target.get("id").getAsString();
        int damage = Math.min(soldier.get("hit").getAsInt(), target.get("health").getAsInt());
        JsonObject attack = action(ATTACK, String.format("%s hits %s for %d.", soldier.get("name").getAsString(),
                target.get("name").getAsString(), damage));
        attack.addProperty("target", targetId);
        attack.addProperty("isMele", melee);
        attack.addProperty("damage", damage);
        report.add(turn(item(id, attack)));

        target.addProperty("health", target.get("health").getAsInt() - damage);
        JsonObject hit = action(HIT, null);
        hit.addProperty("damage", damage);
        JsonObject update = action(UPDATE_SOLDIER, null);
        JsonObject info = new JsonObject();
        info.addProperty("id", targetId);
        info.add("health", target.get("health"));
        info.add("spirit", target.get("spirit"));
        update.add("info", info);
        report.add(turn(item(targetId, hit), item(targetId, update)));
        if (target.get("health").getAsInt() == 0) {
            target.addProperty("isDead", DEAD);
            report.add(turn(item(targetId, action(DEATH, target.get("name").getAsString() + " falls."))));
        }
    }

    /** Uses a potion on a soldier of the party: 500 heals, 501 restores spirit, 503 both. */
    private static JsonObject heroFill(Map<String, String> params, JsonObject state) {
        JsonObject battle = battle(state);
        String potion = params.get("potionType");
        JsonObject potions = battle.getAsJsonObject("potions");
        String id = ("1".equals(params.get("pcType")) ? "h" : "m") + params.get("pcId");
        JsonObject soldier = null;
        for (JsonObject candidate : party(state)) {
            if (candidate.get("id").getAsString().equals(id)) {
                soldier = candidate;
            }
        }
        if (soldier == null || !potions.has(potion) || potions.get(potion).getAsInt() <= 0) {
            return refused(state, "noPotion");
        }
        potions.addProperty(potion, potions.get(potion).getAsInt() - 1);
        if (!"501".equals(potion)) {
            soldier.add("health", soldier.get("maxHealth"));
            soldier.addProperty("isDead", 0);
        }
        if (!"500".equals(potion)) {
            soldier.add("spirit", soldier.get("maxSpirit"));
        }
        keepHealth(state, soldier);
        JsonObject place = battle.getAsJsonObject("placement").getAsJsonObject(id);
        if (place != null) {
            soldier.add("x", place.get("x"));
            soldier.add("y", place.get("y"));
        }
        JsonObject result = new JsonObject();
        result.add("availablePotions", potions(battle));
        result.add("hero", soldier);
        return GameStandIn.result(result);
    }

    /** The hero and the mercenaries of the party as soldiers, the hero first at its first place. */
    private static List<JsonObject> party(JsonObject state) {
        JsonObject battle = battle(state);
        JsonObject hero = state.getAsJsonObject("hero");
        List<JsonObject> party = new ArrayList<>();
        JsonObject heroSoldier = soldier(state, "h" + hero.get("id").getAsString(), hero, battle.getAsJsonObject("hero")
                .get("damage").getAsInt());
        heroSoldier.add("class", hero.get("heroClass"));
        party.add(heroSoldier);
        if (battle.getAsJsonObject("placement").size() == 0) {
            JsonObject place = new JsonObject();
            place.add("x", battle.getAsJsonObject("hero").get("x"));
            place.add("y", battle.getAsJsonObject("hero").get("y"));
            battle.getAsJsonObject("placement").add(heroSoldier.get("id").getAsString(), place);
        }
        for (JsonElement element : TavernRoutes.party(state)) {
            JsonObject merc = element.getAsJsonObject();
            JsonObject soldier = soldier(state, "m" + merc.get("id").getAsString(), merc, battle.get("mercDamage").getAsInt());
            if (merc.has("wage")) {
                soldier.add("wage", merc.get("wage"));
            }
            party.add(soldier);
        }
        return party;
    }

    private static JsonObject soldier(JsonObject state, String id, JsonObject person, int hit) {
        JsonObject hitPoints = person.getAsJsonObject("hitPoints");
        JsonObject spirit = person.getAsJsonObject("spirit");
        JsonObject soldier = new JsonObject();
        soldier.addProperty("id", id);
        soldier.add("name", person.get("name"));
        soldier.add("nameAsString", person.get("name"));
        soldier.add("level", person.get("level"));
        soldier.add("avatar", person.get("avatar"));
        soldier.addProperty("width", 2);
        soldier.addProperty("height", 2);
        soldier.add("health", hitPoints.get("current"));
        soldier.add("maxHealth", hitPoints.get("max"));
        soldier.add("spirit", spirit.get("current"));
        soldier.add("maxSpirit", spirit.get("max"));
        soldier.addProperty("isDead", hitPoints.get("current").getAsInt() <= 0 ? DEAD : 0);
        soldier.add("difficulty", person.get("level"));
        soldier.addProperty("hit", hit);
        // the person's own attributes, with the items' bonuses, as the soldier's info reads them
        JsonObject sheet = ItemRoutes.sheet(state, person);
        for (String name : ItemRoutes.ATTRIBUTES) {
            soldier.add(name, sheet.getAsJsonObject(name).get("all"));
        }
        return armed(soldier);
    }

    /** The soldier's weapon and critical chance as the soldier's info shows them, from its hit. */
    private static JsonObject armed(JsonObject soldier) {
        int hit = soldier.get("hit").getAsInt();
        JsonObject mainHand = new JsonObject();
        mainHand.addProperty("min", Integer.toString(hit * 4 / 5));
        mainHand.addProperty("max", Integer.toString(hit));
        mainHand.addProperty("damageType", 2);
        mainHand.addProperty("isMainHand", true);
        JsonObject damage = new JsonObject();
        damage.add("mainHand", mainHand);
        soldier.add("damage", damage);
        JsonObject critical = new JsonObject();
        critical.addProperty("mainHand", 5);
        critical.addProperty("offHand", 0);
        soldier.add("critical", critical);
        return soldier;
    }

    /** Writes a soldier's health and spirit back to the hero or its mercenary. */
    private static void keepHealth(JsonObject state, JsonObject soldier) {
        String id = soldier.get("id").getAsString();
        JsonObject person = null;
        if (id.startsWith("h")) {
            person = state.getAsJsonObject("hero");
        } else {
            for (JsonElement merc : TavernRoutes.party(state)) {
                if (id.equals("m" + merc.getAsJsonObject().get("id").getAsString())) {
                    person = merc.getAsJsonObject();
                }
            }
        }
        person.getAsJsonObject("hitPoints").add("current", soldier.get("health"));
        person.getAsJsonObject("spirit").add("current", soldier.get("spirit"));
    }

    private static JsonObject alive(List<JsonObject> soldiers) {
        for (JsonObject soldier : soldiers) {
            if (soldier.get("health").getAsInt() > 0) {
                return soldier;
            }
        }
        return null;
    }

    private static JsonObject potions(JsonObject battle) {
        JsonObject available = new JsonObject();
        for (Map.Entry<String, JsonElement> potion : battle.getAsJsonObject("potions").entrySet()) {
            if (potion.getValue().getAsInt() > 0) {
                available.add(potion.getKey(), potion.getValue());
            }
        }
        return available;
    }

    private static JsonObject action(int type, String log) {
        JsonObject action = new JsonObject();
        action.addProperty("type", type);
        if (log != null) {
            action.addProperty("log", log);
        }
        return action;
    }

    private static JsonObject item(String id, JsonObject action) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.add("action", action);
        return item;
    }

    private static JsonArray turn(JsonObject... items) {
        JsonArray turn = new JsonArray();
        for (JsonObject item : items) {
            turn.add(item);
        }
        return turn;
    }

    private static JsonObject refused(JsonObject state, String key) {
        return TavernRoutes.answer(new JsonObject(), text(battle(state).getAsJsonObject("messages"), key), "negative");
    }

    private static JsonObject battle(JsonObject state) {
        return state.getAsJsonObject("battle");
    }

    private static String text(JsonObject object, String key) {
        JsonObject txt = object.has("txt") ? object.getAsJsonObject("txt") : object;
        return txt.get(key).getAsString();
    }
}
