/*
 * The game's server stand-in (see GameStandIn): the routes of bank, stash, mercenaries' stash,
 * storehouse. The bank balance and loan, the stash's bags, the price of the quarters' next slot
 * and the storehouse's goods are in state/bank.json; the hero's gold ("hero"), bags
 * ("inventory") and party (TavernRoutes.party) and the tavern's quarters are read and changed here.
 */
package org.dravanex.standin;

import static org.dravanex.standin.ShopRoutes.add;
import static org.dravanex.standin.ShopRoutes.answer;
import static org.dravanex.standin.ShopRoutes.bags;
import static org.dravanex.standin.ShopRoutes.find;
import static org.dravanex.standin.ShopRoutes.hero;
import static org.dravanex.standin.ShopRoutes.info;
import static org.dravanex.standin.ShopRoutes.num;
import static org.dravanex.standin.ShopRoutes.place;
import static org.dravanex.standin.ShopRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class BankRoutes {

    private BankRoutes() {
    }

    static void register(GameStandIn game) {
        game.route("bank", (params, state) -> bank(state, null));
        game.route("bank/deposit", (params, state) -> bankAction(state, "deposit", amount(params)));
        game.route("bank/withdraw", (params, state) -> bankAction(state, "withdraw", amount(params)));
        game.route("bank/loan", (params, state) -> bankAction(state, "loan", amount(params)));
        game.route("bank/repay", (params, state) -> bankAction(state, "repay", amount(params)));
        game.route("stash", (params, state) -> stash(state, null));
        game.route("stash/upgrade", BankRoutes::upgradeStash);
        game.route("stash/move", BankRoutes::moveStash);
        game.route("moveItemTo", BankRoutes::moveItemTo);
        game.route("stashMercs", (params, state) -> mercs(state, null));
        game.route("stashMercs/save", BankRoutes::saveMercs);
        game.route("stashMercs/buySlot", BankRoutes::buySlot);
        game.route("stashMercsDismiss", BankRoutes::dismissInfo);
        game.route("stashMercs/sendMerc", BankRoutes::sendMerc);
        game.route("storehouse", (params, state) -> {
            // the storehouse screen is open: its offers answer with its own page, not the auction's
            state.getAsJsonObject("auction").remove("sellingFrom");
            return storehouse(state, null);
        });
        game.route("storehouse/sell", BankRoutes::sellStored);
        game.route("storehouse/move", BankRoutes::moveStored);
    }

    private static int amount(Map<String, String> params) {
        return Integer.parseInt(params.get("amount"));
    }

    private static JsonObject message(JsonObject part, String key, String type, Object... args) {
        return ShopRoutes.message(String.format(str(part.getAsJsonObject("messages"), key), args), type);
    }

    // ----- bank -----

    /**
     * The bank's answer (BankEntityParser's shape). The hero may borrow up to the deposit once it
     * reaches the minimum, less what he owes.
     */
    private static JsonObject bank(JsonObject state, JsonObject message) {
        JsonObject bank = state.getAsJsonObject("bank");
        int gold = num(hero(state), "gold");
        int deposit = num(bank, "deposit");
        int loan = num(bank, "loan");
        JsonObject result = new JsonObject();
        result.addProperty("goldInTheBag", gold);
        result.addProperty("deposit", deposit);
        result.addProperty("loan", loan);
        result.addProperty("total", gold + deposit - loan);
        result.addProperty("canBorrow", num(bank, "canBorrow"));
        result.addProperty("minDeposit", num(bank, "minDeposit"));
        int available = deposit < num(bank, "minDeposit") ? 0 : Math.min(deposit, num(bank, "canBorrow")) - loan;
        result.addProperty("availableForLoans", Math.max(0, available));
        result.add("txt", bank.get("txt"));
        return answer(result, message);
    }

    private static JsonObject bankAction(JsonObject state, String action, int amount) {
        JsonObject bank = state.getAsJsonObject("bank");
        JsonObject hero = hero(state);
        String refusal = null;
        if (("deposit".equals(action) || "repay".equals(action)) && amount > num(hero, "gold")) {
            refusal = "notEnoughGold";
        } else if ("withdraw".equals(action) && amount > num(bank, "deposit")) {
            refusal = "notEnoughDeposit";
        } else if ("loan".equals(action)
                && amount > num(bank(state, null).getAsJsonObject("result"), "availableForLoans")) {
            refusal = "loanRefused";
        } else if ("repay".equals(action) && num(bank, "loan") == 0) {
            refusal = "noLoan";
        }
        if (refusal != null) {
            return bank(state, message(bank, refusal, "negative"));
        }
        switch (action) {
            case "deposit":
                add(bank, "deposit", amount);
                add(hero, "gold", -amount);
                return bank(state, message(bank, "deposited", "positive", amount));
            case "withdraw":
                add(bank, "deposit", -amount);
                add(hero, "gold", amount);
                return bank(state, message(bank, "withdrawn", "positive", amount));
            case "loan":
                add(bank, "loan", amount);
                add(hero, "gold", amount);
                return bank(state, message(bank, "borrowed", "positive", amount));
            default:
                amount = Math.min(amount, num(bank, "loan"));
                add(bank, "loan", -amount);
                add(hero, "gold", -amount);
                return bank(state, message(bank, "repaid", "positive", amount));
        }
    }

    // ----- stash -----

    private static JsonArray stashBags(JsonObject state) {
        return state.getAsJsonObject("stash").getAsJsonArray("bags");
    }

    /** The stash's answer (StashEntityParser's shape): the hero's load and the stash's bags. */
    private static JsonObject stash(JsonObject state, JsonObject message) {
        JsonObject stash = state.getAsJsonObject("stash");
        JsonObject result = ShopRoutes.load(state);
        result.addProperty("isHaveStash", stash.get("haveStash").getAsBoolean());
        result.addProperty("isInThisTown", stash.get("inThisTown").getAsBoolean());
        JsonObject other = new JsonObject();
        other.add("bags", stashBags(state));
        result.add("otherInventory", other);
        result.addProperty("otherInventoryType", 3);
        result.add("inTownName", stash.get("inTownName"));
        result.add("movePrice", stash.get("movePrice"));
        result.add("upgradePrice", stash.get("upgradePrice"));
        result.add("txt", stash.get("txt"));
        JsonObject answer = answer(result, message);
        answer.add("tabs", stash.get("tabs"));
        return answer;
    }

    /** stash/upgrade: a stash for one without, else one more bag; the next costs twice as much. */
    private static JsonObject upgradeStash(Map<String, String> params, JsonObject state) {
        JsonObject stash = state.getAsJsonObject("stash");
        if (num(stash, "upgradePrice") > num(hero(state), "gold")) {
            return stash(state, message(stash, "notEnoughGold", "negative"));
        }
        add(hero(state), "gold", -num(stash, "upgradePrice"));
        if (stash.get("haveStash").getAsBoolean()) {
            JsonArray bags = stashBags(state);
            JsonObject bag = bags.get(0).getAsJsonObject().deepCopy();
            bag.addProperty("id", num(bag, "id") + bags.size());
            bag.addProperty("number", bags.size() + 1);
            bag.add("items", new JsonArray());
            bags.add(bag);
        }
        stash.addProperty("haveStash", true);
        add(stash, "upgradePrice", num(stash, "upgradePrice"));
        return stash(state, message(stash, "upgraded", "positive"));
    }

    /** stash/move: the stash comes to this town for its move price. */
    private static JsonObject moveStash(Map<String, String> params, JsonObject state) {
        JsonObject stash = state.getAsJsonObject("stash");
        if (num(stash, "movePrice") > num(hero(state), "gold")) {
            return stash(state, message(stash, "notEnoughGold", "negative"));
        }
        add(hero(state), "gold", -num(stash, "movePrice"));
        stash.addProperty("inThisTown", true);
        return stash(state, message(stash, "moved", "positive"));
    }

    /**
     * moveItemTo: locationType 3 moves the item from the bags to the stash, 2 back to the bags;
     * moves to and from the guild stash are GuildRoutes'.
     */
    private static JsonObject moveItemTo(Map<String, String> params, JsonObject state) {
        JsonObject guildStash = GuildRoutes.moveItemTo(params, state);
        if (guildStash != null) {
            return guildStash;
        }
        int itemId = Integer.parseInt(params.get("itemId"));
        boolean toStash = "3".equals(params.get("locationType"));
        JsonObject stash = state.getAsJsonObject("stash");
        JsonArray from = toStash ? bags(state) : stashBags(state);
        JsonObject message = message(stash, "gone", "negative");
        for (JsonElement bag : from) {
            JsonArray items = bag.getAsJsonObject().getAsJsonArray("items");
            JsonObject item = find(items, itemId);
            if (item != null) {
                message = null;
                if (place(toStash ? stashBags(state) : bags(state), item.deepCopy(), toStash ? 3 : 2,
                        num(hero(state), "id"))) {
                    items.remove(item);
                } else {
                    message = message(stash, "full", "negative");
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", message == null);
        return answer(result, message);
    }

    /**
     * moveItem with route stash: the items of {"items": {id: item}} dragged to their new cells of
     * the bags (2) or the stash (3); a move that does not fit changes nothing.
     */
    static JsonObject moveItem(Map<String, String> params, JsonObject state) {
        JsonArray bagsBefore = bags(state).deepCopy();
        JsonArray stashBefore = stashBags(state).deepCopy();
        JsonObject moved = JsonParser.parseString(params.get("jsonRequest")).getAsJsonObject().getAsJsonObject("items");
        boolean fits = true;
        for (Map.Entry<String, JsonElement> entry : moved.entrySet()) {
            JsonObject to = entry.getValue().getAsJsonObject();
            int id = Integer.parseInt(entry.getKey());
            JsonArray from = GuildRoutes.find(bags(state), id) != null ? bags(state) : stashBags(state);
            JsonObject item = GuildRoutes.find(from, id);
            JsonObject bag = GuildRoutes.bag(num(to, "locationType") == 3 ? stashBags(state) : bags(state), num(to, "locationId"));
            fits = item != null && bag != null;
            if (!fits) {
                break;
            }
            GuildRoutes.remove(from, item);
            for (String key : new String[] {"x", "y", "locationType", "locationId"}) {
                item.add(key, to.get(key));
            }
            bag.getAsJsonArray("items").add(item);
        }
        if (!fits || !GuildRoutes.fits(bags(state)) || !GuildRoutes.fits(stashBags(state))) {
            state.getAsJsonObject("inventory").add("bags", bagsBefore);
            state.getAsJsonObject("stash").add("bags", stashBefore);
            return stash(state, message(state.getAsJsonObject("stash"), "full", "negative"));
        }
        return stash(state, null);
    }

    // ----- mercenaries' stash -----

    /**
     * The mercenaries' quarters of bank.json: the number of slots shown, the next slot's price,
     * texts. The party is the hero's mercenaries and the quarters' mercenaries are the tavern's
     * "quarters"; the tavern's "partySlots" and "quarterSlots" say how many slots are open.
     */
    private static JsonObject quarters(JsonObject state) {
        return state.getAsJsonObject("mercQuarters");
    }

    private static JsonObject tavern(JsonObject state) {
        return state.getAsJsonObject("tavern");
    }

    /**
     * The mercenaries' answer (StashMercsEntityParser's shape): the party's and the quarters'
     * slots, in use, open or closed; the first closed slot of the quarters is the one to buy.
     */
    private static JsonObject mercs(JsonObject state, JsonObject message) {
        JsonObject quarters = quarters(state);
        JsonObject tavern = tavern(state);
        JsonArray party = TavernRoutes.party(state);
        JsonArray stash = tavern.getAsJsonArray("quarters");
        JsonObject mercs = new JsonObject();
        mercs.add("party", slots(quarters, party, num(tavern, "partySlots")));
        mercs.add("stash", slots(quarters, stash, num(tavern, "quarterSlots")));
        mercs.add("nextSlotPrice", quarters.get("nextSlotPrice"));
        JsonObject result = new JsonObject();
        result.addProperty("currentHeroLevel", num(hero(state), "level"));
        result.addProperty("currentMercInParty", party.size());
        result.addProperty("currentMercInStash", stash.size());
        result.add("maxMercInParty", tavern.get("partySlots"));
        result.add("maxMercInStash", tavern.get("quarterSlots"));
        result.add("nextSlotPrice", quarters.get("nextSlotPrice"));
        result.add("txt", quarters.get("txt"));
        result.add("mercs", mercs);
        return answer(result, message);
    }

    private static JsonArray slots(JsonObject quarters, JsonArray mercs, int open) {
        JsonArray slots = new JsonArray();
        for (int i = 0; i < num(quarters, "slots"); i++) {
            JsonObject slot;
            if (i < mercs.size()) {
                slot = ShopRoutes.person(mercs.get(i).getAsJsonObject(), "mercId");
            } else {
                slot = new JsonObject();
                slot.addProperty("slotState", i < open ? "open" : "close");
                slot.add("title", quarters.get("lockedTitle"));
            }
            slots.add(slot);
        }
        return slots;
    }

    /** stashMercs/save: {"mercs": {"party": [{"id"}...], "stash": [...]}} sets both places. */
    private static JsonObject saveMercs(Map<String, String> params, JsonObject state) {
        JsonObject quarters = quarters(state);
        JsonObject tavern = tavern(state);
        JsonObject request = JsonParser.parseString(params.get("jsonRequest")).getAsJsonObject().getAsJsonObject("mercs");
        JsonArray all = TavernRoutes.party(state).deepCopy();
        all.addAll(tavern.getAsJsonArray("quarters"));
        JsonArray party = picked(all, request.getAsJsonArray("party"));
        JsonArray stash = picked(all, request.getAsJsonArray("stash"));
        if (party.size() > num(tavern, "partySlots") || stash.size() > num(tavern, "quarterSlots")
                || party.size() + stash.size() != all.size()) {
            return mercs(state, message(quarters, "tooMany", "negative"));
        }
        hero(state).add("mercs", party);
        tavern.add("quarters", stash);
        return mercs(state, message(quarters, "saved", "positive"));
    }

    private static JsonArray picked(JsonArray mercs, JsonArray ids) {
        JsonArray picked = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject merc = find(mercs, num(id.getAsJsonObject(), "id"));
            if (merc != null) {
                picked.add(merc);
            }
        }
        return picked;
    }

    /** stashMercs/buySlot: one more open slot in the quarters; the next costs twice as much. */
    private static JsonObject buySlot(Map<String, String> params, JsonObject state) {
        JsonObject quarters = quarters(state);
        if (num(quarters, "nextSlotPrice") > num(hero(state), "gold")) {
            return mercs(state, message(quarters, "notEnoughGold", "negative"));
        }
        add(hero(state), "gold", -num(quarters, "nextSlotPrice"));
        add(tavern(state), "quarterSlots", 1);
        add(quarters, "nextSlotPrice", num(quarters, "nextSlotPrice"));
        return mercs(state, message(quarters, "slotBought", "positive"));
    }

    /**
     * stashMercsDismiss, asked before a mercenary of the party leaves it: the quarters' free slots
     * (InventoryDismissMercEntityParser's shape), with the hero screen's texts.
     */
    private static JsonObject dismissInfo(Map<String, String> params, JsonObject state) {
        JsonObject merc = find(TavernRoutes.party(state), Integer.parseInt(params.get("pcId")));
        JsonObject result = new JsonObject();
        result.addProperty("freeSlotInStash", num(tavern(state), "quarterSlots") - tavern(state).getAsJsonArray("quarters").size());
        result.addProperty("mercName", merc == null ? null : str(merc, "name"));
        result.addProperty("pcId", Integer.parseInt(params.get("pcId")));
        result.add("txt", state.get("itemTexts"));
        return answer(result, null);
    }

    /** stashMercs/sendMerc: the party's mercenary of pcId moves into the quarters when a slot is open. */
    private static JsonObject sendMerc(Map<String, String> params, JsonObject state) {
        JsonArray party = TavernRoutes.party(state);
        JsonArray stash = tavern(state).getAsJsonArray("quarters");
        JsonObject merc = find(party, Integer.parseInt(params.get("pcId")));
        boolean moved = merc != null && stash.size() < num(tavern(state), "quarterSlots");
        if (moved) {
            party.remove(merc);
            stash.add(merc);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", moved);
        return answer(result, moved ? null : message(quarters(state), "tooMany", "negative"));
    }

    // ----- storehouse -----

    /**
     * The storehouse's answer (StoreHouseEntityParser's shape): its goods by category, each
     * category active when it holds any, and the stash as a place to move to when there is one.
     */
    private static JsonObject storehouse(JsonObject state, JsonObject message) {
        JsonObject storehouse = state.getAsJsonObject("storehouse");
        JsonObject goods = storehouse.getAsJsonObject("items");
        JsonObject result = new JsonObject();
        JsonArray categories = new JsonArray();
        int count = 0;
        for (JsonElement element : storehouse.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray items = goods.getAsJsonArray(Integer.toString(num(category, "categoryId")));
            int size = items == null ? 0 : items.size();
            category.addProperty("count", size);
            category.addProperty("isActive", size > 0);
            categories.add(category);
            count += size;
        }
        result.add("categories", categories);
        JsonArray locations = new JsonArray();
        locations.add(location("bag", 2));
        boolean hasStash = state.getAsJsonObject("stash").get("haveStash").getAsBoolean();
        if (hasStash) {
            locations.add(location("stash", 3));
        }
        result.add("locations", locations);
        result.addProperty("canUse", true);
        result.addProperty("hasStash", hasStash);
        result.addProperty("currentItems", count);
        for (String key : new String[] {"comissionMessage", "comissionPercent", "tradeFee", "maxItems", "items", "txt"}) {
            result.add(key, storehouse.get(key));
        }
        return answer(result, message);
    }

    private static JsonObject location(String name, int id) {
        JsonObject location = new JsonObject();
        location.addProperty("name", name);
        location.addProperty("locationId", id);
        location.addProperty("isActive", true);
        return location;
    }

    /** The stored items the request names ({"items": [id, ...]}), taken out of the storehouse. */
    private static JsonArray takeStored(JsonObject state, Map<String, String> params) {
        JsonArray taken = new JsonArray();
        JsonArray ids = JsonParser.parseString(params.get("jsonRequest")).getAsJsonObject().getAsJsonArray("items");
        for (Map.Entry<String, JsonElement> category : state.getAsJsonObject("storehouse").getAsJsonObject("items").entrySet()) {
            JsonArray items = category.getValue().getAsJsonArray();
            for (JsonElement id : ids) {
                JsonObject item = find(items, id.getAsInt());
                if (item != null) {
                    items.remove(item);
                    taken.add(item);
                }
            }
        }
        return taken;
    }

    /** storehouse/sell: the items go, their gold price comes into the purse. */
    private static JsonObject sellStored(Map<String, String> params, JsonObject state) {
        int gold = 0;
        for (JsonElement item : takeStored(state, params)) {
            gold += num(info(item.getAsJsonObject()), "priceGold");
        }
        add(hero(state), "gold", gold);
        return storehouse(state, message(state.getAsJsonObject("storehouse"), "sold", "positive", gold));
    }

    /** storehouse/move: the items go to the bags or the stash ("location": "bag" or "stash"), all or none. */
    private static JsonObject moveStored(Map<String, String> params, JsonObject state) {
        boolean toStash = "stash".equals(params.get("location"));
        JsonArray target = (toStash ? stashBags(state) : bags(state)).deepCopy();
        JsonObject storehouse = state.getAsJsonObject("storehouse");
        JsonObject goods = storehouse.getAsJsonObject("items").deepCopy();
        for (JsonElement item : takeStored(state, params)) {
            JsonObject moved = item.getAsJsonObject();
            moved.remove("timeLeft");
            moved.remove("totalTime");
            if (!place(target, moved, toStash ? 3 : 2, num(hero(state), "id"))) {
                storehouse.add("items", goods);
                return storehouse(state, message(storehouse, "full", "negative"));
            }
        }
        (toStash ? state.getAsJsonObject("stash") : state.getAsJsonObject("inventory")).add("bags", target);
        return storehouse(state, message(state.getAsJsonObject("storehouse"), "moved", "positive"));
    }
}
