/*
 * The game's server stand-in (see GameStandIn): the routes of guild, guild stash and research, government, ranking, other players.
 * State (state/guild.json): "guilds" (id, name, info, rules, createDate, gold, goldTax, exp, members with their position,
 * donated and taxed gold, the guild stash's bags, its permissions and upgrade price, researches), "guildPositions",
 * "realmPlayers" (the realm's other heroes, who have no account here, by id, with their attributes and active skills),
 * "heroReputations" (tiers and each hero's value),
 * "heroFactions" (the factions, each hero's faction, the price and wait of a change), "guildTexts" and "guildMessages".
 * A hero's guild is the guild whose members name it; its guildId/guildName are copied onto the hero (state "hero", "heroes").
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GuildRoutes {

    private static final int PAGE = 10;
    private static final int LEADER = 1;
    private static final int FIRST_OFFICER = 2;
    private static final int OFFICER = 4;
    private static final int MEMBER = 10;
    private static final int BAG = 2;
    private static final int GUILD_STASH = 6;

    /** The stand-in, whose heroLoad answer gives the hero's sheet, bags and people in the parsers' shape. */
    private static GameStandIn game;

    private GuildRoutes() {
    }

    static void register(GameStandIn game) {
        GuildRoutes.game = game;
        registerGuild(game);
        registerStash(game);
        registerRanking(game);
        registerGovernment(game);
    }

    private static void registerGuild(GameStandIn game) {
        game.route("guild", (params, state) -> {
            JsonObject guild = params.containsKey("allianceId") ? guild(state, integer(params, "allianceId"))
                    : guildOf(state, me(state));
            return GameStandIn.result(guildResult(state, guild, guild == guildOf(state, me(state))));
        });
        game.route("guildRules", (params, state) -> GameStandIn.result(guildResult(state, guildOf(state, me(state)), true)));
        game.route("guildTreasury", (params, state) -> GameStandIn.result(guildResult(state, guildOf(state, me(state)), true)));
        game.route("guildCreate", (params, state) -> {
            String name = params.getOrDefault("allianceName", "").trim();
            if (guildOf(state, me(state)) != null) {
                return ownGuild(state, "inGuild", "negative");
            }
            if (name.isEmpty()) {
                return ownGuild(state, "nameEmpty", "negative");
            }
            int id = 1;
            for (JsonElement each : state.getAsJsonArray("guilds")) {
                if (string(each.getAsJsonObject(), "name").equalsIgnoreCase(name)) {
                    return ownGuild(state, "nameTaken", "negative");
                }
                id = Math.max(id, each.getAsJsonObject().get("id").getAsInt() + 1);
            }
            JsonObject guild = new JsonObject();
            guild.addProperty("id", id);
            guild.addProperty("name", name);
            guild.addProperty("info", "");
            guild.addProperty("rules", "");
            guild.addProperty("createDate", LocalDate.now().toString());
            guild.addProperty("gold", 0);
            guild.addProperty("goldTax", 0);
            guild.addProperty("exp", 0);
            guild.add("members", new JsonArray());
            JsonObject stash = new JsonObject();
            JsonArray bags = new JsonArray();
            bags.add(stashBag(id * 100 + 1, 1, name));
            stash.add("bags", bags);
            guild.add("stash", stash);
            guild.add("permissions", new JsonObject());
            guild.addProperty("stashUpgradePrice", 2000);
            JsonObject seed = state.getAsJsonArray("guilds").get(0).getAsJsonObject();
            JsonArray researches = seed.getAsJsonArray("researches").deepCopy();
            for (JsonElement research : researches) {
                research.getAsJsonObject().addProperty("level", 0);
            }
            guild.add("researches", researches);
            state.getAsJsonArray("guilds").add(guild);
            join(state, guild, me(state), LEADER);
            return withMessage(GameStandIn.result(guildResult(state, guild, true)),
                    String.format(text(state, "created"), name), "positive");
        });
        game.route("guildUpdate", (params, state) -> editGuild(state, "info", params.getOrDefault("info", "")));
        game.route("guildRulesUpdate", (params, state) -> editGuild(state, "rules", params.getOrDefault("rules", "")));
        game.route("guildDonate", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            int amount = integer(params, "amountGold");
            JsonObject hero = state.getAsJsonObject("hero");
            if (guild == null) {
                return ownGuild(state, "noGuild", "negative");
            }
            if (amount <= 0 || amount > hero.get("gold").getAsInt()) {
                return ownGuild(state, "notEnoughGold", "negative");
            }
            add(hero, "gold", -amount);
            add(guild, "gold", amount);
            add(member(guild, me(state)), "donateGold", amount);
            return withMessage(GameStandIn.result(guildResult(state, guild, true)),
                    String.format(text(state, "donated"), amount), "positive");
        });
        game.route("guildChnageTax", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            if (!canManage(guild, me(state))) {
                return ownGuild(state, "notAllowed", "negative");
            }
            guild.addProperty("goldTax", Math.max(0, Math.min(50, integer(params, "goldTax"))));
            return GameStandIn.result(guildResult(state, guild, true));
        });
        game.route("guildKickMember", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            int heroId = integer(params, "heroId");
            JsonObject member = guild == null ? null : member(guild, heroId);
            if (member == null || !canManage(guild, me(state)) || heroId == me(state)
                    || member.get("positionId").getAsInt() <= member(guild, me(state)).get("positionId").getAsInt()) {
                return ownGuild(state, "notAllowed", "negative");
            }
            leave(state, guild, heroId);
            return withMessage(GameStandIn.result(guildResult(state, guild, true)),
                    String.format(text(state, "kicked"), string(hero(state, heroId), "name")), "positive");
        });
        game.route("guildChangePosition", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            int heroId = integer(params, "heroId");
            int positionId = integer(params, "positionId");
            String position = string(state.getAsJsonObject("guildPositions"), Integer.toString(positionId));
            JsonObject member = guild == null ? null : member(guild, heroId);
            if (member == null || position == null || !canManage(guild, me(state)) || heroId == me(state)) {
                return ownGuild(state, "notAllowed", "negative");
            }
            if (positionId == LEADER) {
                // one leader: the old one steps down to first officer
                member(guild, me(state)).addProperty("positionId", FIRST_OFFICER);
            }
            member.addProperty("positionId", positionId);
            return withMessage(GameStandIn.result(guildResult(state, guild, true)),
                    String.format(text(state, "positionChanged"), string(hero(state, heroId), "name"), position), "positive");
        });
        game.route("guildLeave", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            if (guild == null) {
                return ownGuild(state, "noGuild", "negative");
            }
            leave(state, guild, me(state));
            JsonObject result = new JsonObject();
            result.addProperty("status", true);
            return GameStandIn.result(result);
        });
        game.route("guildJoin", (params, state) -> {
            JsonObject guild = guild(state, integer(params, "allianceId"));
            if (guildOf(state, me(state)) != null) {
                return ownGuild(state, "inGuild", "negative");
            }
            if (guild == null) {
                return ownGuild(state, "notAllowed", "negative");
            }
            join(state, guild, me(state), MEMBER);
            return withMessage(GameStandIn.result(guildResult(state, guild, true)),
                    String.format(text(state, "joined"), string(guild, "name")), "positive");
        });
        game.route("guildInvitation", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            int heroId = integer(params, "heroId");
            JsonObject hero = hero(state, heroId);
            if (hero == null || !canInvite(state, hero)) {
                return withMessage(ranking(state, params), text(state, "cannotInvite"), "negative");
            }
            String from = string(state.getAsJsonObject("hero"), "name");
            String guildName = string(guild, "name");
            MessageRoutes.systemMessage(state, heroId, String.format(text(state, "invitation"), from, guildName,
                    guild.get("id").getAsInt(), guildName), guild.get("id").getAsInt());
            JsonArray invited = guild.has("invited") ? guild.getAsJsonArray("invited") : new JsonArray();
            invited.add(heroId);
            guild.add("invited", invited);
            return withMessage(ranking(state, params), String.format(text(state, "invited"), string(hero, "name")), "positive");
        });
    }

    private static void registerStash(GameStandIn game) {
        game.route("guildStash", (params, state) -> stashAnswer(state));
        game.route("guildStashUpgrade", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            if (!canManage(guild, me(state))) {
                return withMessage(stashAnswer(state), text(state, "notAllowed"), "negative");
            }
            int price = guild.get("stashUpgradePrice").getAsInt();
            if (guild.get("gold").getAsInt() < price) {
                return withMessage(stashAnswer(state), text(state, "notEnoughGuildGold"), "negative");
            }
            add(guild, "gold", -price);
            JsonArray bags = guild.getAsJsonObject("stash").getAsJsonArray("bags");
            JsonObject bag = stashBag(guild.get("id").getAsInt() * 100 + bags.size() + 1, bags.size() + 1,
                    string(guild, "name"));
            bags.add(bag);
            guild.addProperty("stashUpgradePrice", price * 2);
            return withMessage(stashAnswer(state), text(state, "stashUpgraded"), "positive");
        });
        game.route("guildStashUpdatePermissions", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            if (!canManage(guild, me(state))) {
                return withMessage(stashAnswer(state), text(state, "notAllowed"), "negative");
            }
            JsonObject permissions = guild.getAsJsonObject("permissions");
            String bagId = params.get("locationId");
            for (Map.Entry<String, String> param : params.entrySet()) {
                // e.g. doStashExport[9]=1
                java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(doStash\\w+)\\[(\\d+)]").matcher(param.getKey());
                if (matcher.matches()) {
                    JsonObject bag = object(permissions, bagId);
                    object(bag, matcher.group(2)).addProperty(matcher.group(1), Integer.parseInt(param.getValue()));
                }
            }
            return stashAnswer(state);
        });
        game.route("guildResearch", (params, state) -> researchAnswer(state));
        game.route("guildResearchStart", (params, state) -> {
            JsonObject guild = guildOf(state, me(state));
            JsonObject research = null;
            for (JsonElement each : guild == null ? new JsonArray() : guild.getAsJsonArray("researches")) {
                if (each.getAsJsonObject().get("researchId").getAsInt() == integer(params, "researchId")) {
                    research = each.getAsJsonObject();
                }
            }
            if (research == null || !canManage(guild, me(state))) {
                return withMessage(researchAnswer(state), text(state, "notAllowed"), "negative");
            }
            int price = researchPrice(research);
            if (guild.get("gold").getAsInt() < price) {
                return withMessage(researchAnswer(state), text(state, "notEnoughGuildGold"), "negative");
            }
            add(guild, "gold", -price);
            add(research, "level", 1);
            return withMessage(researchAnswer(state), String.format(text(state, "researched"),
                    string(research, "name"), research.get("level").getAsInt()), "positive");
        });
    }

    private static void registerRanking(GameStandIn game) {
        game.route("ranking", (params, state) -> ranking(state, params));
        game.route("guildRanking", (params, state) -> {
            List<JsonObject> guilds = new ArrayList<>();
            for (JsonElement guild : state.getAsJsonArray("guilds")) {
                guilds.add(guild.getAsJsonObject());
            }
            guilds.sort(Comparator.comparingInt((JsonObject guild) -> -guild.get("exp").getAsInt()));
            JsonObject mine = guildOf(state, me(state));
            int wanted = params.containsKey("heroId") ? guilds.indexOf(guild(state, integer(params, "heroId")))
                    : mine != null ? guilds.indexOf(mine) : 0;
            int page = page(params, wanted, guilds.size());
            JsonArray alliances = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(guilds.size(), page * PAGE); i++) {
                JsonObject guild = guilds.get(i);
                JsonObject alliance = new JsonObject();
                alliance.add("allianceId", guild.get("id"));
                alliance.add("allianceName", guild.get("name"));
                alliance.add("exp", guild.get("exp"));
                alliance.addProperty("expRank", i + 1);
                alliance.addProperty("members", guild.getAsJsonArray("members").size());
                alliances.add(alliance);
            }
            JsonObject result = new JsonObject();
            result.add("alliances", alliances);
            result.add("pages", pages(guilds.size(), page));
            result.add("txt", texts(state, "ranking"));
            return GameStandIn.result(result);
        });
        game.route("heroAutocomplete", (params, state) -> {
            Map<Integer, String> found = new LinkedHashMap<>();
            for (JsonObject hero : heroes(state)) {
                found.put(hero.get("id").getAsInt(), string(hero, "name"));
            }
            return GameStandIn.result(list(found, params.getOrDefault("name", "")));
        });
        game.route("guildAutocomplete", (params, state) -> {
            Map<Integer, String> found = new LinkedHashMap<>();
            for (JsonElement guild : state.getAsJsonArray("guilds")) {
                found.put(guild.getAsJsonObject().get("id").getAsInt(), string(guild.getAsJsonObject(), "name"));
            }
            return GameStandIn.result(list(found, params.getOrDefault("name", "")));
        });
        game.route("inspectPC", (params, state) -> {
            JsonObject hero = hero(state, integer(params, "pcId"));
            if (hero == null) {
                return withMessage(GameStandIn.result(new JsonObject()), text(state, "notAllowed"), "negative");
            }
            // the logged-in hero's sheet as the shape, with this hero's basics, attributes, active skills and equipment
            JsonObject result = heroLoad();
            JsonObject sheet = result.getAsJsonObject("hero");
            for (String key : new String[] {"id", "name", "level", "heroClass", "className", "pcType", "avatarId", "avatar",
                    "experience", "hitPoints", "spirit", "guildId", "guildName", "strength", "vitality", "agility", "dexterity",
                    "intelligence"}) {
                if (hero.has(key)) {
                    sheet.add(key, hero.get(key));
                }
            }
            sheet.add("heroClassName", hero.get("className"));
            if (hero.has("activeSkills")) {
                result.add("activeSkills", hero.get("activeSkills"));
            }
            JsonObject inventory = new JsonObject();
            inventory.add("bags", new JsonArray());
            JsonObject puppet = new JsonObject();
            JsonObject equipment = hero.has("equipment") ? hero.getAsJsonObject("equipment") : new JsonObject();
            for (Map.Entry<String, JsonElement> slot : result.getAsJsonObject("inventory").getAsJsonObject("puppet").entrySet()) {
                JsonObject shownSlot = new JsonObject();
                shownSlot.add("size", slot.getValue().getAsJsonObject().get("size"));
                if (equipment.has(slot.getKey())) {
                    shownSlot.add("item", equipment.get(slot.getKey()));
                }
                puppet.add(slot.getKey(), shownSlot);
            }
            inventory.add("puppet", puppet);
            result.add("inventory", inventory);
            JsonArray people = new JsonArray();
            people.add(person(sheet));
            result.add("people", people);
            return GameStandIn.result(result);
        });
    }

    private static void registerGovernment(GameStandIn game) {
        GameStandIn.Route hall = (params, state) -> {
            List<JsonObject> heroes = heroes(state);
            heroes.sort(Comparator.comparingInt((JsonObject hero) -> -reputation(state, hero.get("id").getAsInt())));
            JsonObject result = new JsonObject();
            result.add("lords", seats(state, heroes, 0, 2));
            result.add("highCouncil", seats(state, heroes, 2, 3));
            result.add("smallCouncil", seats(state, heroes, 5, 5));
            result.add("parliament", seats(state, heroes, 10, 10));
            int value = reputation(state, me(state));
            JsonObject tier = tier(state, value);
            JsonObject yours = new JsonObject();
            yours.addProperty("current", value);
            yours.addProperty("isPositive", value >= 0);
            yours.add("min", tier.get("min"));
            yours.add("max", tier.get("max"));
            yours.add("name", tier.get("title"));
            result.add("yourReputation", yours);
            result.add("txt", texts(state, "government"));
            return GameStandIn.result(result);
        };
        game.route("townHall", hall);
        game.route("imperialPalaceHall", hall);
        game.route("imperialPalace", (params, state) -> GameStandIn.result(factionResult(state)));
        game.route("changeFaction", (params, state) -> {
            JsonObject factions = state.getAsJsonObject("heroFactions");
            JsonObject hero = state.getAsJsonObject("hero");
            int faction = integer(params, "faction");
            int price = factions.get("changeDiamonds").getAsInt();
            if (faction == faction(state)) {
                return withMessage(GameStandIn.result(factionResult(state)), text(state, "sameFaction"), "negative");
            }
            if (!canChooseFaction(state)) {
                return withMessage(GameStandIn.result(factionResult(state)), text(state, "waitFaction"), "negative");
            }
            if (hero.get("diamonds").getAsInt() < price) {
                return withMessage(GameStandIn.result(factionResult(state)), text(state, "notEnoughDiamonds"), "negative");
            }
            add(hero, "diamonds", -price);
            factions.getAsJsonObject("heroes").addProperty(Integer.toString(me(state)), faction);
            factions.getAsJsonObject("changedAt").addProperty(Integer.toString(me(state)), System.currentTimeMillis());
            for (JsonElement each : factions.getAsJsonArray("list")) {
                if (each.getAsJsonObject().get("id").getAsInt() == faction) {
                    hero.add("faction", each.deepCopy());
                    return withMessage(GameStandIn.result(factionResult(state)),
                            String.format(text(state, "factionChanged"), string(each.getAsJsonObject(), "name")), "positive");
                }
            }
            return GameStandIn.result(factionResult(state));
        });
    }

    // ---- moving items between the hero's bags and the guild stash

    /**
     * moveItemTo (ActionStatusEntityParser's answer) when it concerns the guild stash: an item of the
     * hero's bags to the guild stash (locationType 6), or one of the guild stash back to the bags
     * (2), each to the first free place. Null for any other move.
     */
    static JsonObject moveItemTo(Map<String, String> params, JsonObject state) {
        int itemId = integer(params, "itemId");
        JsonObject guild = guildOf(state, me(state));
        boolean toStash = integer(params, "locationType") == GUILD_STASH;
        JsonObject item = guild == null ? null : find(stashBags(guild), itemId);
        if (!toStash && item == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", false);
        if (guild == null) {
            return withMessage(GameStandIn.result(result), text(state, "noGuild"), "negative");
        }
        JsonArray from = toStash ? heroBags(state) : stashBags(guild);
        JsonArray to = toStash ? stashBags(guild) : heroBags(state);
        item = find(from, itemId);
        if (item == null || !allowed(state, guild, toStash ? item : null, toStash ? null : item)) {
            return withMessage(GameStandIn.result(result), text(state, "notAllowed"), "negative");
        }
        if (!place(to, item, toStash ? GUILD_STASH : BAG)) {
            return withMessage(GameStandIn.result(result), text(state, "noSpace"), "negative");
        }
        remove(from, item);
        result.addProperty("status", true);
        return GameStandIn.result(result);
    }

    /**
     * moveItem with route guildStash: the items of {"items": {id: item}} dragged between the hero's
     * bags and the guild stash, to their new bag and cells; a move that does not fit changes nothing.
     */
    static JsonObject moveItem(Map<String, String> params, JsonObject state) {
        JsonObject guild = guildOf(state, me(state));
        if (guild == null) {
            return withMessage(stashAnswer(state), text(state, "noGuild"), "negative");
        }
        JsonArray heroBefore = heroBags(state).deepCopy();
        JsonArray stashBefore = stashBags(guild).deepCopy();
        JsonObject moved = com.google.gson.JsonParser.parseString(params.get("jsonRequest")).getAsJsonObject()
                .getAsJsonObject("items");
        String refusal = null;
        for (Map.Entry<String, JsonElement> entry : moved.entrySet()) {
            JsonObject to = entry.getValue().getAsJsonObject();
            int id = Integer.parseInt(entry.getKey());
            JsonObject fromBags = find(heroBags(state), id);
            JsonObject item = fromBags != null ? fromBags : find(stashBags(guild), id);
            int type = to.get("locationType").getAsInt();
            JsonObject bag = bag(type == GUILD_STASH ? stashBags(guild) : heroBags(state), to.get("locationId").getAsInt());
            if (item == null || bag == null || (type != GUILD_STASH && type != BAG)
                    || !allowed(state, guild, fromBags != null && type == GUILD_STASH ? item : null,
                            fromBags == null && type == BAG ? item : null)) {
                refusal = "notAllowed";
                break;
            }
            remove(fromBags != null ? heroBags(state) : stashBags(guild), item);
            for (String key : new String[] {"x", "y", "locationType", "locationId"}) {
                item.add(key, to.get(key));
            }
            bag.getAsJsonArray("items").add(item);
        }
        if (refusal == null && !(fits(heroBags(state)) && fits(stashBags(guild)))) {
            refusal = "noSpace";
        }
        if (refusal != null) {
            state.getAsJsonObject("inventory").add("bags", heroBefore);
            guild.getAsJsonObject("stash").add("bags", stashBefore);
            return withMessage(stashAnswer(state), text(state, refusal), "negative");
        }
        return stashAnswer(state);
    }

    /**
     * Whether the hero may put the item into the guild stash (imported) or take one out of it
     * (exported): the leader and first officer always, others as the bag's permissions for their
     * position say.
     */
    private static boolean allowed(JsonObject state, JsonObject guild, JsonObject imported, JsonObject exported) {
        if (canManage(guild, me(state))) {
            return true;
        }
        String position = member(guild, me(state)).get("positionId").getAsString();
        JsonObject permissions = guild.getAsJsonObject("permissions");
        for (JsonObject item : new JsonObject[] {imported, exported}) {
            if (item != null) {
                String key = item == imported ? "doStashImport" : "doStashExport";
                JsonObject bag = bag(stashBags(guild), item == imported ? -1 : item.get("locationId").getAsInt());
                String bagId = bag == null ? stashBags(guild).get(0).getAsJsonObject().get("id").getAsString()
                        : bag.get("id").getAsString();
                JsonObject forBag = permissions.has(bagId) ? permissions.getAsJsonObject(bagId) : new JsonObject();
                JsonObject permission = forBag.has(position) ? forBag.getAsJsonObject(position) : new JsonObject();
                if (!permission.has(key) || permission.get(key).getAsInt() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Puts the item at the first free cells of the bags (row by row), as locationType. */
    private static boolean place(JsonArray bags, JsonObject item, int locationType) {
        for (JsonElement each : bags) {
            JsonObject bag = each.getAsJsonObject();
            for (int y = 0; y < bag.get("height").getAsInt(); y++) {
                for (int x = 0; x < bag.get("width").getAsInt(); x++) {
                    JsonObject placed = item.deepCopy();
                    placed.addProperty("x", x);
                    placed.addProperty("y", y);
                    placed.addProperty("locationType", locationType);
                    placed.add("locationId", bag.get("id"));
                    bag.getAsJsonArray("items").add(placed);
                    JsonArray one = new JsonArray();
                    one.add(bag);
                    if (fits(one)) {
                        return true;
                    }
                    bag.getAsJsonArray("items").remove(placed);
                }
            }
        }
        return false;
    }

    /** Every item inside its bag, on cells no other item takes. */
    static boolean fits(JsonArray bags) {
        for (JsonElement each : bags) {
            JsonObject bag = each.getAsJsonObject();
            int width = bag.get("width").getAsInt();
            int height = bag.get("height").getAsInt();
            boolean[][] taken = new boolean[height][width];
            for (JsonElement element : bag.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                int x = item.get("x").getAsInt();
                int y = item.get("y").getAsInt();
                for (int row = y; row < y + item.get("height").getAsInt(); row++) {
                    for (int col = x; col < x + item.get("width").getAsInt(); col++) {
                        if (row < 0 || col < 0 || row >= height || col >= width || taken[row][col]) {
                            return false;
                        }
                        taken[row][col] = true;
                    }
                }
            }
        }
        return true;
    }

    static JsonObject find(JsonArray bags, int itemId) {
        for (JsonElement bag : bags) {
            for (JsonElement item : bag.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsInt() == itemId) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static void remove(JsonArray bags, JsonObject item) {
        for (JsonElement bag : bags) {
            bag.getAsJsonObject().getAsJsonArray("items").remove(item);
        }
    }

    static JsonObject bag(JsonArray bags, int id) {
        for (JsonElement bag : bags) {
            if (bag.getAsJsonObject().get("id").getAsInt() == id) {
                return bag.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray heroBags(JsonObject state) {
        return state.getAsJsonObject("inventory").getAsJsonArray("bags");
    }

    private static JsonArray stashBags(JsonObject guild) {
        return guild.getAsJsonObject("stash").getAsJsonArray("bags");
    }

    // ---- answers

    /** The guild as GuildEntityParser reads it; without a guild, the offer to create one. */
    private static JsonObject guildResult(JsonObject state, JsonObject guild, boolean own) {
        JsonObject result = new JsonObject();
        result.addProperty("status", false);
        result.addProperty("canCreate", guild == null && guildOf(state, me(state)) == null);
        result.add("txt", texts(state, "guild"));
        if (guild == null) {
            return result;
        }
        result.addProperty("canEdit", own && canManage(guild, me(state)));
        if (own) {
            result.add("rules", guild.get("rules"));
        }
        JsonObject alliance = new JsonObject();
        for (String key : new String[] {"name", "info", "createDate", "gold", "goldTax"}) {
            alliance.add(key, guild.get(key));
        }
        result.add("alliance", alliance);
        JsonArray members = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement each : guild.getAsJsonArray("members")) {
            sorted.add(each.getAsJsonObject());
        }
        sorted.sort(Comparator.comparingInt((JsonObject member) -> member.get("positionId").getAsInt()));
        for (JsonObject each : sorted) {
            int heroId = each.get("heroId").getAsInt();
            JsonObject hero = hero(state, heroId);
            JsonObject member = new JsonObject();
            member.addProperty("heroId", heroId);
            member.addProperty("userId", heroId);
            member.add("heroName", hero.get("name"));
            member.add("level", hero.get("level"));
            JsonObject profession = hero.has("profession") ? hero.getAsJsonObject("profession") : new JsonObject();
            member.add("professionId", profession.get("professionId"));
            member.add("gatheringId", profession.get("gatheringId"));
            member.add("positionId", each.get("positionId"));
            member.add("position", state.getAsJsonObject("guildPositions").get(each.get("positionId").getAsString()));
            member.add("donateGold", each.get("donateGold"));
            member.add("taxGold", each.get("taxGold"));
            JsonObject actions = new JsonObject();
            boolean other = heroId != me(state);
            boolean manage = own && other && canManage(guild, me(state));
            actions.addProperty("doChangePosition", manage);
            actions.addProperty("doKickMember", manage
                    && each.get("positionId").getAsInt() > member(guild, me(state)).get("positionId").getAsInt());
            actions.addProperty("doLeave", own && !other);
            actions.addProperty("doSendMessages", other);
            actions.addProperty("doElectionCandidate", false);
            member.add("actions", actions);
            members.add(member);
        }
        result.add("members", members);
        result.add("positions", state.getAsJsonObject("guildPositions"));
        return result;
    }

    private static JsonObject ownGuild(JsonObject state, String messageKey, String type) {
        return withMessage(GameStandIn.result(guildResult(state, guildOf(state, me(state)), true)), text(state, messageKey), type);
    }

    private static JsonObject editGuild(JsonObject state, String key, String value) {
        JsonObject guild = guildOf(state, me(state));
        if (!canManage(guild, me(state))) {
            return ownGuild(state, "notAllowed", "negative");
        }
        guild.addProperty(key, value);
        return GameStandIn.result(guildResult(state, guild, true));
    }

    /** The guild stash as GuildStashEntityParser reads it: the hero's bags and the guild's. */
    private static JsonObject stashAnswer(JsonObject state) {
        JsonObject guild = guildOf(state, me(state));
        JsonObject result = new JsonObject();
        result.addProperty("isLocked", false);
        result.addProperty("canCreate", guild == null);
        result.add("txt", texts(state, "guildStash"));
        JsonObject response = GameStandIn.result(result);
        if (guild == null) {
            return response;
        }
        JsonObject load = heroLoad();
        for (String key : new String[] {"hero", "inventory", "people"}) {
            result.add(key, load.get(key));
        }
        // the bags' texts and the guild stash's
        JsonObject txt = load.has("txt") && load.get("txt").isJsonObject() ? load.getAsJsonObject("txt") : new JsonObject();
        for (Map.Entry<String, JsonElement> text : texts(state, "guildStash").entrySet()) {
            txt.add(text.getKey(), text.getValue());
        }
        result.add("txt", txt);
        result.add("otherInventory", guild.getAsJsonObject("stash"));
        result.addProperty("otherInventoryType", 6);
        boolean manage = canManage(guild, me(state));
        result.addProperty("upgradePrice", manage ? guild.get("stashUpgradePrice").getAsInt() : 0);
        result.add("positions", state.getAsJsonObject("guildPositions"));
        if (manage) {
            JsonObject permissions = guild.getAsJsonObject("permissions");
            for (JsonElement bag : guild.getAsJsonObject("stash").getAsJsonArray("bags")) {
                JsonObject forBag = object(permissions, bag.getAsJsonObject().get("id").getAsString());
                for (String position : state.getAsJsonObject("guildPositions").keySet()) {
                    JsonObject permission = object(forBag, position);
                    for (String key : new String[] {"doStashImport", "doStashExport"}) {
                        if (!permission.has(key)) {
                            permission.addProperty(key, Integer.parseInt(position) <= OFFICER ? 1 : 0);
                        }
                    }
                }
            }
            result.add("permissions", permissions);
        }
        response.add("tabs", stashTabs());
        return response;
    }

    private static JsonObject researchAnswer(JsonObject state) {
        JsonObject guild = guildOf(state, me(state));
        JsonObject result = new JsonObject();
        result.addProperty("canResearch", canManage(guild, me(state)));
        result.add("txt", texts(state, "guildStash"));
        JsonObject alliance = new JsonObject();
        JsonArray researches = new JsonArray();
        if (guild != null) {
            alliance.addProperty("id", guild.get("id").getAsString());
            alliance.addProperty("gold", guild.get("gold").getAsString());
            alliance.add("name", guild.get("name"));
            alliance.add("createDate", guild.get("createDate"));
            for (JsonElement each : guild.getAsJsonArray("researches")) {
                JsonObject research = each.getAsJsonObject();
                int level = research.get("level").getAsInt();
                int step = research.get("step").getAsInt();
                JsonObject shown = new JsonObject();
                shown.add("researchId", research.get("researchId"));
                shown.addProperty("level", level);
                shown.addProperty("nextLevel", level + 1);
                shown.addProperty("value", research.get("value").getAsInt() + level * step);
                shown.addProperty("nextValue", research.get("value").getAsInt() + (level + 1) * step);
                shown.addProperty("nextLevelGoldPrice", researchPrice(research));
                shown.add("researchName", research.get("name"));
                shown.add("researchDescription", research.get("description"));
                researches.add(shown);
            }
        }
        result.add("alliance", alliance);
        result.add("researches", researches);
        JsonObject response = GameStandIn.result(result);
        response.add("tabs", stashTabs());
        return response;
    }

    private static int researchPrice(JsonObject research) {
        return research.get("price").getAsInt() * (research.get("level").getAsInt() + 1);
    }

    private static JsonArray stashTabs() {
        JsonArray tabs = new JsonArray();
        for (String[] tab : new String[][] {{"guildStash", "Guild stash"}, {"guildResearch", "Research"}}) {
            JsonObject each = new JsonObject();
            each.addProperty("module", tab[0]);
            each.addProperty("txt", tab[1]);
            tabs.add(each);
        }
        return tabs;
    }

    /** One page of heroes by level and experience: the asked page, the asked hero's or the caller's. */
    private static JsonObject ranking(JsonObject state, Map<String, String> params) {
        List<JsonObject> heroes = heroes(state);
        heroes.sort(Comparator.comparingInt((JsonObject hero) -> -hero.get("level").getAsInt())
                .thenComparingInt(hero -> -experience(hero)));
        int wanted = 0;
        int heroId = params.containsKey("heroId") ? integer(params, "heroId") : me(state);
        for (int i = 0; i < heroes.size(); i++) {
            if (heroes.get(i).get("id").getAsInt() == heroId) {
                wanted = i;
            }
        }
        int page = page(params, wanted, heroes.size());
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(heroes.size(), page * PAGE); i++) {
            JsonObject hero = heroes.get(i);
            JsonObject guild = guildOf(state, hero.get("id").getAsInt());
            JsonObject row = new JsonObject();
            row.add("heroId", hero.get("id"));
            row.addProperty("expRank", i + 1);
            row.add("heroName", hero.get("name"));
            row.addProperty("guildId", guild == null ? 0 : guild.get("id").getAsInt());
            row.addProperty("guildName", guild == null ? "" : string(guild, "name"));
            row.add("level", hero.get("level"));
            row.addProperty("exp", experience(hero));
            row.addProperty("active", hero.get("id").getAsInt() == me(state));
            JsonObject canInvite = new JsonObject();
            boolean can = canInvite(state, hero);
            canInvite.addProperty("status", can);
            canInvite.addProperty("message", can || hero.get("id").getAsInt() == me(state) ? "" : text(state, "cannotInvite"));
            row.add("canInvite", canInvite);
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("heroes", rows);
        result.add("pages", pages(heroes.size(), page));
        result.add("txt", texts(state, "ranking"));
        return GameStandIn.result(result);
    }

    private static int page(Map<String, String> params, int wantedIndex, int count) {
        int pages = Math.max(1, (count + PAGE - 1) / PAGE);
        int page = params.containsKey("page") ? integer(params, "page") : wantedIndex / PAGE + 1;
        return Math.max(1, Math.min(pages, page));
    }

    private static JsonObject pages(int count, int page) {
        JsonObject pages = new JsonObject();
        pages.addProperty("all", Math.max(1, (count + PAGE - 1) / PAGE));
        pages.addProperty("current", page);
        return pages;
    }

    /** {"list": {id: name}} of the names starting with the typed text (none for no text). */
    private static JsonObject list(Map<Integer, String> names, String typed) {
        JsonObject list = new JsonObject();
        for (Map.Entry<Integer, String> name : names.entrySet()) {
            if (!typed.isEmpty() && name.getValue().toLowerCase().startsWith(typed.toLowerCase())) {
                list.addProperty(name.getKey().toString(), name.getValue());
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private static JsonArray seats(JsonObject state, List<JsonObject> heroes, int from, int count) {
        JsonArray seats = new JsonArray();
        for (int i = from; i < from + count; i++) {
            JsonObject seat = new JsonObject();
            if (i < heroes.size()) {
                JsonObject hero = heroes.get(i);
                seat.add("avatar", hero.get("avatar"));
                seat.add("name", hero.get("name"));
                seat.add("hero_id", hero.get("id"));
                seat.add("level", hero.get("level"));
                seat.addProperty("reputation", reputation(state, hero.get("id").getAsInt()));
            } else {
                seat.addProperty("name", "-");
                seat.addProperty("hero_id", 0);
            }
            seats.add(seat);
        }
        return seats;
    }

    private static JsonObject factionResult(JsonObject state) {
        JsonObject factions = state.getAsJsonObject("heroFactions");
        JsonObject result = new JsonObject();
        result.add("factions", factions.get("list"));
        result.add("description", factions.get("description"));
        result.addProperty("currentFactionId", faction(state));
        boolean canChoose = canChooseFaction(state);
        result.addProperty("canChoose", canChoose);
        result.addProperty("timer", canChoose ? 0 : factions.get("cooldown").getAsInt());
        result.add("diamonds", factions.get("changeDiamonds"));
        result.add("txt", texts(state, "government"));
        return result;
    }

    /** The hero's guild, position, faction and reputation (by the faction's id) as HeroProfileParser reads them. */
    static void profile(JsonObject state, JsonObject profile) {
        JsonObject guild = guildOf(state, me(state));
        if (guild != null) {
            profile.add("guildId", guild.get("id"));
            profile.add("guildName", guild.get("name"));
            profile.add("position", state.getAsJsonObject("guildPositions")
                    .get(member(guild, me(state)).get("positionId").getAsString()));
        }
        for (JsonElement each : state.getAsJsonObject("heroFactions").getAsJsonArray("list")) {
            JsonObject faction = each.getAsJsonObject();
            if (faction.get("id").getAsInt() == faction(state)) {
                int value = reputation(state, me(state));
                JsonObject reputation = tier(state, value).deepCopy();
                reputation.addProperty("current", value);
                reputation.addProperty("isPositive", value >= 0);
                JsonObject info = new JsonObject();
                info.add("name", faction.get("name"));
                info.add("reputation", reputation);
                JsonObject reputations = new JsonObject();
                reputations.add(faction.get("id").getAsString(), info);
                profile.add("faction", faction);
                profile.add("reputation", reputations);
            }
        }
    }

    private static int faction(JsonObject state) {
        JsonElement faction = state.getAsJsonObject("heroFactions").getAsJsonObject("heroes").get(Integer.toString(me(state)));
        return faction == null ? 1 : faction.getAsInt();
    }

    private static boolean canChooseFaction(JsonObject state) {
        JsonObject factions = state.getAsJsonObject("heroFactions");
        JsonElement changedAt = factions.getAsJsonObject("changedAt").get(Integer.toString(me(state)));
        return changedAt == null
                || System.currentTimeMillis() - changedAt.getAsLong() > factions.get("cooldown").getAsLong() * 1000;
    }

    // ---- state

    /** The logged-in hero's id. */
    static int me(JsonObject state) {
        return state.getAsJsonObject("hero").get("id").getAsInt();
    }

    /** Every hero of the realm: the logged-in one, the other accounts' and the realm's players. */
    static List<JsonObject> heroes(JsonObject state) {
        Map<Integer, JsonObject> heroes = new LinkedHashMap<>();
        JsonObject hero = state.getAsJsonObject("hero");
        heroes.put(hero.get("id").getAsInt(), hero);
        for (String key : new String[] {"heroes", "realmPlayers"}) {
            if (state.has(key)) {
                for (Map.Entry<String, JsonElement> each : state.getAsJsonObject(key).entrySet()) {
                    heroes.putIfAbsent(Integer.parseInt(each.getKey()), each.getValue().getAsJsonObject());
                }
            }
        }
        return new ArrayList<>(heroes.values());
    }

    static JsonObject hero(JsonObject state, int id) {
        for (JsonObject hero : heroes(state)) {
            if (hero.get("id").getAsInt() == id) {
                return hero;
            }
        }
        return null;
    }

    static JsonObject guild(JsonObject state, int id) {
        for (JsonElement guild : state.getAsJsonArray("guilds")) {
            if (guild.getAsJsonObject().get("id").getAsInt() == id) {
                return guild.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject guildOf(JsonObject state, int heroId) {
        for (JsonElement guild : state.getAsJsonArray("guilds")) {
            if (member(guild.getAsJsonObject(), heroId) != null) {
                return guild.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject guild, int heroId) {
        for (JsonElement member : guild.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("heroId").getAsInt() == heroId) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean canManage(JsonObject guild, int heroId) {
        JsonObject member = guild == null ? null : member(guild, heroId);
        return member != null && member.get("positionId").getAsInt() <= FIRST_OFFICER;
    }

    /** Whether the logged-in hero may invite this one: an officer or higher, and a hero without a guild. */
    private static boolean canInvite(JsonObject state, JsonObject hero) {
        JsonObject guild = guildOf(state, me(state));
        JsonObject member = guild == null ? null : member(guild, me(state));
        return member != null && member.get("positionId").getAsInt() <= OFFICER
                && guildOf(state, hero.get("id").getAsInt()) == null;
    }

    private static void join(JsonObject state, JsonObject guild, int heroId, int positionId) {
        JsonObject member = new JsonObject();
        member.addProperty("heroId", heroId);
        member.addProperty("positionId", positionId);
        member.addProperty("donateGold", 0);
        member.addProperty("taxGold", 0);
        guild.getAsJsonArray("members").add(member);
        syncGuild(state, hero(state, heroId));
    }

    private static void leave(JsonObject state, JsonObject guild, int heroId) {
        guild.getAsJsonArray("members").remove(member(guild, heroId));
        syncGuild(state, hero(state, heroId));
    }

    /** Copies the hero's guild onto the hero, where the UI and other screens read it. */
    private static void syncGuild(JsonObject state, JsonObject hero) {
        JsonObject guild = guildOf(state, hero.get("id").getAsInt());
        hero.addProperty("guildId", guild == null ? 0 : guild.get("id").getAsInt());
        hero.addProperty("guildName", guild == null ? "" : string(guild, "name"));
    }

    private static JsonObject person(JsonObject hero) {
        JsonObject person = new JsonObject();
        person.addProperty("active", true);
        for (String key : new String[] {"id", "pcType", "name", "level", "avatar", "avatarId", "experience", "hitPoints", "spirit"}) {
            if (hero.has(key)) {
                person.add(key, hero.get(key));
            }
        }
        return person;
    }

    private static JsonObject stashBag(int id, int number, String title) {
        JsonObject bag = new JsonObject();
        bag.addProperty("id", id);
        bag.addProperty("number", number);
        bag.addProperty("width", 8);
        bag.addProperty("height", 4);
        bag.addProperty("title", title);
        bag.add("items", new JsonArray());
        return bag;
    }

    private static int experience(JsonObject hero) {
        return hero.has("experience") ? hero.getAsJsonObject("experience").get("current").getAsInt() : 0;
    }

    static int reputation(JsonObject state, int heroId) {
        JsonElement value = state.getAsJsonObject("heroReputations").getAsJsonObject("heroes").get(Integer.toString(heroId));
        return value == null ? 0 : value.getAsInt();
    }

    /** The reputation tier holding the value (the last one above them all). */
    static JsonObject tier(JsonObject state, int value) {
        JsonArray tiers = state.getAsJsonObject("heroReputations").getAsJsonArray("tiers");
        for (JsonElement tier : tiers) {
            if (value < tier.getAsJsonObject().get("max").getAsInt()) {
                return tier.getAsJsonObject();
            }
        }
        return tiers.get(tiers.size() - 1).getAsJsonObject();
    }

    // ---- small helpers

    /** The "result" of the heroLoad route (the logged-in hero): hero, inventory, people, txt. */
    private static JsonObject heroLoad() {
        return com.google.gson.JsonParser.parseString(game.answer("heroLoad", new java.util.HashMap<>()))
                .getAsJsonObject().getAsJsonObject("result");
    }

    static JsonObject texts(JsonObject state, String screen) {
        return state.getAsJsonObject("guildTexts").getAsJsonObject(screen);
    }

    private static String text(JsonObject state, String key) {
        return string(state.getAsJsonObject("guildMessages"), key);
    }

    /** Adds {"messages": [one message]}, which the client shows as a toast. */
    static JsonObject withMessage(JsonObject response, String text, String type) {
        JsonObject message = new JsonObject();
        message.addProperty("id", 1);
        message.addProperty("text", text);
        message.addProperty("type", type);
        JsonArray messages = new JsonArray();
        messages.add(message);
        response.add("messages", messages);
        return response;
    }

    static int integer(Map<String, String> params, String key) {
        try {
            return Integer.parseInt(params.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void add(JsonObject object, String key, int amount) {
        object.addProperty(key, (object.has(key) ? object.get(key).getAsInt() : 0) + amount);
    }

    private static JsonObject object(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
