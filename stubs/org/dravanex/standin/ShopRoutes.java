/*
 * The game's server stand-in (see GameStandIn): the routes of shops and the healer. Stock per
 * shop, the healer's prices and the messages are in state/shops.json; the hero's gold, diamonds
 * and hit points ("hero") and bags ("inventory") are read and changed here.
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShopRoutes {

    /** The route each shop screen asks for, by the shop type its answer names. */
    private static final String[] SHOPS = {"armorShop", "weaponShop", "uniShop", "craftingShop", "healerShop"};

    /** The stand-in, to ask it for the hero's load as the inventory's route gives it. */
    private static GameStandIn game;

    private ShopRoutes() {
    }

    static void register(GameStandIn game) {
        ShopRoutes.game = game;
        for (String name : SHOPS) {
            game.route(name, (params, state) -> shop(state, shops(state).getAsJsonObject(name), null));
        }
        game.route("buyItem", ShopRoutes::buy);
        game.route("resetShop", ShopRoutes::reset);
        game.route("healer", (params, state) -> healer(state, null));
        game.route("heal", ShopRoutes::heal);
    }

    private static JsonObject shops(JsonObject state) {
        return state.getAsJsonObject("shops");
    }

    /** The shop's answer (ShopParser's shape), with a message when one is given. */
    private static JsonObject shop(JsonObject state, JsonObject shop, JsonObject message) {
        JsonObject result = new JsonObject();
        for (String key : new String[] {"shopId", "shopType", "timer", "shopResetCost", "reputation", "txt"}) {
            result.add(key, shop.get(key));
        }
        int repair = repairPrice(state);
        result.add("currentRepairPrice", object("value", repair));
        result.add("fullRepairPrice", object("value", repair));
        result.addProperty("success", message == null || "positive".equals(str(message, "type")));
        result.addProperty("otherInventoryType", 5);
        JsonObject load = load(state);
        result.add("people", load.get("people"));
        result.add("inventory", load.get("inventory"));
        JsonObject other = new JsonObject();
        JsonArray bags = new JsonArray();
        bags.add(shop.get("bag"));
        other.add("bags", bags);
        result.add("otherInventory", other);
        JsonObject answer = answer(result, message);
        answer.add("tabs", shop.get("tabs"));
        return answer;
    }

    /** buyItem: the item leaves the stock for a free place in the bags, its price leaves the purse. */
    private static JsonObject buy(Map<String, String> params, JsonObject state) {
        JsonObject shop = shopOfType(state, Integer.parseInt(params.get("items[shopType]")));
        JsonArray stock = shop.getAsJsonObject("bag").getAsJsonArray("items");
        JsonObject item = find(stock, Integer.parseInt(params.get("items[id]")));
        JsonObject hero = hero(state);
        String refusal = null;
        if (item == null) {
            refusal = "gone";
        } else if (num(info(item), "priceGold") > num(hero, "gold")) {
            refusal = "notEnoughGold";
        } else if (num(info(item), "priceDiamonds") > num(hero, "diamonds")) {
            refusal = "notEnoughDiamonds";
        } else if (!place(bags(state), item, 2, num(hero, "id"))) {
            refusal = "bagsFull";
        }
        if (refusal != null) {
            return shop(state, shop, message(state, refusal, "negative"));
        }
        stock.remove(item);
        add(hero, "gold", -num(info(item), "priceGold"));
        add(hero, "diamonds", -num(info(item), "priceDiamonds"));
        String text = String.format(text(state, "bought"), str(info(item), "name"));
        return shop(state, shop, message(text, "positive"));
    }

    /** resetShop: the shop's first stock comes back, with new item ids, for its reset price in diamonds. */
    private static JsonObject reset(Map<String, String> params, JsonObject state) {
        int bagId = Integer.parseInt(params.get("bagId"));
        JsonObject shop = null;
        for (String name : SHOPS) {
            JsonObject candidate = shops(state).getAsJsonObject(name);
            if (num(candidate.getAsJsonObject("bag"), "id") == bagId) {
                shop = candidate;
            }
        }
        JsonObject hero = hero(state);
        if (num(shop, "shopResetCost") > num(hero, "diamonds")) {
            return shop(state, shop, message(state, "notEnoughDiamonds", "negative"));
        }
        add(hero, "diamonds", -num(shop, "shopResetCost"));
        JsonArray items = assortment(shop).deepCopy();
        for (JsonElement item : items) {
            item.getAsJsonObject().addProperty("id", num(state, "nextItemId"));
            add(state, "nextItemId", 1);
        }
        shop.getAsJsonObject("bag").add("items", items);
        return shop(state, shop, message(state, "reset", "positive"));
    }

    /** The shop's stock as first seeded, kept aside the first time it is needed. */
    private static JsonArray assortment(JsonObject shop) {
        if (!shop.has("assortment")) {
            shop.add("assortment", shop.getAsJsonObject("bag").getAsJsonArray("items").deepCopy());
        }
        return shop.getAsJsonArray("assortment");
    }

    private static JsonObject shopOfType(JsonObject state, int shopType) {
        for (String name : SHOPS) {
            JsonObject shop = shops(state).getAsJsonObject(name);
            assortment(shop);
            if (num(shop, "shopType") == shopType) {
                return shop;
            }
        }
        throw new IllegalArgumentException("no shop of type " + shopType);
    }

    /** The repair price of the hero's worn items: a gold piece per missing durability point. */
    private static int repairPrice(JsonObject state) {
        int price = 0;
        JsonObject puppet = state.getAsJsonObject("inventory").getAsJsonObject("puppet");
        for (Map.Entry<String, JsonElement> slot : puppet.entrySet()) {
            JsonObject item = slot.getValue().getAsJsonObject().getAsJsonObject("item");
            if (item != null && info(item).has("durability")) {
                JsonObject durability = info(item).getAsJsonObject("durability");
                price += num(durability, "max") - num(durability, "current");
            }
        }
        return price;
    }

    /** The healer's answer (HealerEntityParser's shape): the hero and the party with their prices. */
    private static JsonObject healer(JsonObject state, JsonObject message) {
        JsonObject healer = state.getAsJsonObject("healer");
        JsonObject result = new JsonObject();
        result.add("background", healer.get("background"));
        JsonArray people = new JsonArray();
        int fullPrice = 0;
        for (JsonObject member : party(state)) {
            JsonObject person = person(member, member == hero(state) ? "heroId" : "mercId");
            fullPrice += priced(person.getAsJsonObject("hitPoints"), num(healer, "hitPointPrice"));
            fullPrice += priced(person.getAsJsonObject("spirit"), num(healer, "spiritPrice"));
            people.add(person);
        }
        result.addProperty("fullPrice", fullPrice);
        result.add("people", people);
        result.add("txt", healer.get("txt"));
        JsonObject answer = answer(result, message);
        answer.add("tabs", healer.get("tabs"));
        return answer;
    }

    /** Adds the price of the missing points to the points object and returns it. */
    private static int priced(JsonObject points, int pointPrice) {
        int price = (num(points, "max") - num(points, "current")) * pointPrice;
        points.addProperty("price", price);
        return price;
    }

    /**
     * heal: without people, everybody's hit points and spirit; else people[0][heroId] or
     * people[0][mercId] and healerType 0 (hit points) or 1 (spirit).
     */
    private static JsonObject heal(Map<String, String> params, JsonObject state) {
        JsonObject healer = state.getAsJsonObject("healer");
        boolean all = !params.containsKey("healerType");
        String idKey = params.containsKey("people[0][heroId]") ? "heroId" : "mercId";
        String id = params.get("people[0][" + idKey + "]");
        String[] kinds = all ? new String[] {"hitPoints", "spirit"}
                : new String[] {"0".equals(params.get("healerType")) ? "hitPoints" : "spirit"};
        int price = 0;
        List<JsonObject> healed = new ArrayList<>();
        for (JsonObject member : party(state)) {
            if (all || idKey.equals(member == hero(state) ? "heroId" : "mercId")
                    && Integer.toString(num(member, "id")).equals(id)) {
                for (String kind : kinds) {
                    JsonObject points = member.getAsJsonObject(kind);
                    price += (num(points, "max") - num(points, "current"))
                            * num(healer, "hitPoints".equals(kind) ? "hitPointPrice" : "spiritPrice");
                    healed.add(points);
                }
            }
        }
        JsonObject hero = hero(state);
        if (price == 0) {
            return healer(state, message(state, "nothingToHeal", "negative"));
        }
        if (price > num(hero, "gold")) {
            return healer(state, message(state, "notEnoughGold", "negative"));
        }
        for (JsonObject points : healed) {
            points.addProperty("current", num(points, "max"));
        }
        add(hero, "gold", -price);
        return healer(state, message(state, "healed", "positive"));
    }

    /** The hero first, then the mercenaries in the party. */
    static List<JsonObject> party(JsonObject state) {
        List<JsonObject> party = new ArrayList<>();
        party.add(hero(state));
        for (JsonElement merc : TavernRoutes.party(state)) {
            party.add(merc.getAsJsonObject());
        }
        return party;
    }

    /** A hero or mercenary in the shape the parsers read people in, its id also under idKey. */
    static JsonObject person(JsonObject member, String idKey) {
        JsonObject person = member.deepCopy();
        person.addProperty(idKey, num(member, "id"));
        person.addProperty("active", true);
        person.addProperty("slotState", "use");
        if (!person.has("heroClassName")) {
            person.add("heroClassName", member.get("className"));
        }
        return person;
    }

    // ----- shared with the other routes -----

    /**
     * The answer of the shop of that id, for repairEquipment with repairAll (the shop's repair-all
     * button, whose answer ShopParser reads) once the repair is done or, with its message, refused;
     * either way the gold is read anew.
     */
    static JsonObject shopAnswer(JsonObject state, int shopId, JsonObject message) {
        for (String name : SHOPS) {
            if (num(shops(state).getAsJsonObject(name), "shopId") == shopId) {
                return withUi(shop(state, shops(state).getAsJsonObject(name), message));
            }
        }
        throw new IllegalArgumentException("no shop " + shopId);
    }

    /** The hero's load ("hero", "inventory", "people") as the inventory's route heroLoad answers it. */
    static JsonObject load(JsonObject state) {
        String heroLoad = game.answer("heroLoad", new HashMap<>());
        return JsonParser.parseString(heroLoad).getAsJsonObject().getAsJsonObject("result");
    }

    static JsonObject hero(JsonObject state) {
        return state.getAsJsonObject("hero");
    }

    static JsonArray bags(JsonObject state) {
        return state.getAsJsonObject("inventory").getAsJsonArray("bags");
    }

    static JsonObject info(JsonObject item) {
        return item.getAsJsonObject("info");
    }

    static int num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static void add(JsonObject object, String key, int amount) {
        object.addProperty(key, num(object, key) + amount);
    }

    static JsonObject object(String key, int value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    /** The item of that id in the array, or null. */
    static JsonObject find(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (num(item.getAsJsonObject(), "id") == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The message text of that key in shops.json's "shopMessages". */
    static String text(JsonObject state, String key) {
        return str(state.getAsJsonObject("shopMessages"), key);
    }

    static JsonObject message(JsonObject state, String key, String type) {
        return message(text(state, key), type);
    }

    static JsonObject message(String text, String type) {
        JsonObject message = new JsonObject();
        message.addProperty("id", 1);
        message.addProperty("text", text);
        message.addProperty("type", type);
        return message;
    }

    /**
     * {"result": result} with the message, if any, and, after a change, the UI module to refresh
     * (the hero's gold and diamonds in every screen's header).
     */
    static JsonObject answer(JsonObject result, JsonObject message) {
        JsonObject answer = GameStandIn.result(result);
        if (message != null) {
            JsonArray messages = new JsonArray();
            messages.add(message);
            answer.add("messages", messages);
            withUi(answer);
        }
        return answer;
    }

    /** The answer, naming the UI module to refresh (the hero's gold and diamonds in every screen's header). */
    static JsonObject withUi(JsonObject answer) {
        JsonArray modules = new JsonArray();
        modules.add("UI");
        answer.add("updateModules", modules);
        return answer;
    }

    /**
     * Puts the item at the first free place of the first bag it fits in (its x, y and location
     * change); false when no bag has room.
     */
    static boolean place(JsonArray bags, JsonObject item, int locationType, int ownerId) {
        int width = num(item, "width");
        int height = num(item, "height");
        for (JsonElement bagElement : bags) {
            JsonObject bag = bagElement.getAsJsonObject();
            JsonArray items = bag.getAsJsonArray("items");
            for (int y = 0; y + height <= num(bag, "height"); y++) {
                for (int x = 0; x + width <= num(bag, "width"); x++) {
                    if (free(items, x, y, width, height)) {
                        item.addProperty("x", x);
                        item.addProperty("y", y);
                        item.addProperty("locationId", num(bag, "id"));
                        item.addProperty("locationType", locationType);
                        item.addProperty("ownerId", ownerId);
                        item.addProperty("ownerType", 1);
                        items.add(item);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean free(JsonArray items, int x, int y, int width, int height) {
        for (JsonElement element : items) {
            JsonObject other = element.getAsJsonObject();
            if (x < num(other, "x") + num(other, "width") && num(other, "x") < x + width
                    && y < num(other, "y") + num(other, "height") && num(other, "y") < y + height) {
                return false;
            }
        }
        return true;
    }
}
