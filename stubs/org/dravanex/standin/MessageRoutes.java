/*
 * The game's server stand-in (see GameStandIn): the routes of messages, reputation, settings, diamonds.
 * State (state/messages.json): "mail" (private messages between heroes, system messages to a hero, guild tribune
 * messages), "mailTexts", "diamondPacks" (the packs on sale) and "languageTexts" (global texts of further languages,
 * over the English ones, added to "texts" once a hero chooses that language). A hero's language is kept on the hero
 * ("language").
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageRoutes {

    private static final int PRIVATE = 1;
    private static final int SYSTEM = 2;
    private static final int GUILD = 101;

    private MessageRoutes() {
    }

    static void register(GameStandIn game) {
        game.route("messages", (params, state) -> {
            int type = GuildRoutes.integer(params, "type");
            if (params.containsKey("userId") || params.containsKey("userName") || type == GUILD) {
                return thread(state, params, type);
            }
            return params.containsKey("type") ? conversations(state, type) : overview(state);
        });
        game.route("messages/send", (params, state) -> {
            JsonObject partner = partner(state, params);
            String text = params.getOrDefault("message", "").trim();
            if (partner == null || partner.get("id").getAsInt() == GuildRoutes.me(state)) {
                return GuildRoutes.withMessage(GameStandIn.result(new JsonObject()), text(state, "noRecipient"), "negative");
            }
            if (text.isEmpty()) {
                return GuildRoutes.withMessage(GameStandIn.result(new JsonObject()), text(state, "emptyMessage"), "negative");
            }
            JsonObject message = message(state, "private", text);
            message.addProperty("from", GuildRoutes.me(state));
            message.add("to", partner.get("id"));
            return GameStandIn.result(privateThread(state, partner));
        });
        game.route("messages/sendToGuild", (params, state) -> {
            JsonObject guild = GuildRoutes.guildOf(state, GuildRoutes.me(state));
            String text = params.getOrDefault("message", "").trim();
            if (guild == null) {
                return GuildRoutes.withMessage(GameStandIn.result(new JsonObject()), text(state, "noGuild"), "negative");
            }
            if (text.isEmpty()) {
                return GuildRoutes.withMessage(GameStandIn.result(new JsonObject()), text(state, "emptyMessage"), "negative");
            }
            JsonObject message = message(state, "guild", text);
            message.add("guildId", guild.get("id"));
            message.addProperty("from", GuildRoutes.me(state));
            return GameStandIn.result(guildThread(state, guild));
        });
        game.route("reputationInfo", (params, state) -> {
            int value = GuildRoutes.reputation(state, GuildRoutes.me(state));
            JsonObject current = GuildRoutes.tier(state, value);
            JsonArray reputations = new JsonArray();
            for (JsonElement each : state.getAsJsonObject("heroReputations").getAsJsonArray("tiers")) {
                JsonObject tier = each.getAsJsonObject().deepCopy();
                tier.addProperty("isCurrent", each.equals(current));
                tier.addProperty("isPositive", tier.get("min").getAsInt() >= 0);
                reputations.add(tier);
            }
            JsonObject result = new JsonObject();
            result.add("reputations", reputations);
            result.add("txt", mailTexts(state).get("reputation"));
            return GameStandIn.result(result);
        });
        game.route("lang", (params, state) -> {
            String language = params.getOrDefault("lang", "en");
            state.getAsJsonObject("hero").addProperty("language", language);
            addTexts(state, language);
            JsonObject result = new JsonObject();
            result.addProperty("status", true);
            return GameStandIn.result(result);
        });
        game.route("androidPayment", (params, state) -> GameStandIn.result(payments(state)));
        // a purchase the billing stand-in reports as paid
        game.route("androidPaymentConfirm", (params, state) -> {
            JsonObject pack = null;
            for (String size : new String[] {"small", "big"}) {
                for (JsonElement each : state.getAsJsonObject("diamondPacks").getAsJsonArray(size)) {
                    if (each.getAsJsonObject().get("packId").getAsString().equals(params.get("packageId"))) {
                        pack = each.getAsJsonObject();
                    }
                }
            }
            if (pack == null) {
                return GuildRoutes.withMessage(GameStandIn.result(payments(state)), text(state, "unknownPack"), "negative");
            }
            int diamonds = pack.get("diamonds").getAsInt() + pack.get("diamondsBonus").getAsInt();
            JsonObject hero = state.getAsJsonObject("hero");
            hero.addProperty("diamonds", hero.get("diamonds").getAsInt() + diamonds);
            return GuildRoutes.withMessage(GameStandIn.result(payments(state)),
                    String.format(text(state, "credited"), diamonds), "positive");
        });
    }

    /**
     * Adds the language's global texts (its "languageTexts" over the English ones) to "texts",
     * which the commonPack route hands out, once a hero speaks it.
     */
    private static void addTexts(JsonObject state, String language) {
        JsonObject texts = state.getAsJsonObject("texts");
        JsonObject own = state.getAsJsonObject("languageTexts").getAsJsonObject(language);
        if (own != null && !texts.has(language)) {
            JsonObject merged = texts.getAsJsonObject("en").deepCopy();
            for (Map.Entry<String, JsonElement> text : own.entrySet()) {
                merged.add(text.getKey(), text.getValue());
            }
            texts.add(language, merged);
        }
    }

    /** A system message to the hero, e.g. a guild's invitation (its allianceId names the guild). */
    static void systemMessage(JsonObject state, int heroId, String html, int allianceId) {
        JsonObject message = message(state, "system", html);
        message.addProperty("to", heroId);
        message.addProperty("allianceId", allianceId);
    }

    private static JsonObject overview(JsonObject state) {
        int me = GuildRoutes.me(state);
        JsonObject categories = new JsonObject();
        JsonObject names = mailTexts(state).getAsJsonObject("categories");
        categories.add("personal", category(names, "personal", PRIVATE, unread(mail(state, "private"), me)));
        categories.add("system", category(names, "system", SYSTEM, unread(mail(state, "system"), me)));
        if (GuildRoutes.guildOf(state, me) != null) {
            categories.add("guildTribute", category(names, "guildTribute", GUILD, 0));
        }
        JsonObject result = new JsonObject();
        result.addProperty("canSendMessage", true);
        result.add("categories", categories);
        result.add("txt", mailTexts(state).get("overview"));
        return GameStandIn.result(result);
    }

    private static JsonObject category(JsonObject names, String key, int type, int unread) {
        JsonObject category = new JsonObject();
        category.addProperty("type", type);
        category.add("name", names.get(key));
        category.addProperty("isActive", true);
        category.addProperty("unread", unread);
        return category;
    }

    private static int unread(JsonArray messages, int me) {
        int unread = 0;
        for (JsonElement message : messages) {
            JsonObject each = message.getAsJsonObject();
            if (each.get("to").getAsInt() == me && !each.get("read").getAsBoolean()) {
                unread++;
            }
        }
        return unread;
    }

    /** The private conversations (one per partner, newest first) or the system one. */
    private static JsonObject conversations(JsonObject state, int type) {
        int me = GuildRoutes.me(state);
        JsonArray conversations = new JsonArray();
        if (type == SYSTEM) {
            List<JsonObject> system = mine(state, "system", me);
            if (!system.isEmpty()) {
                JsonObject last = system.get(system.size() - 1);
                conversations.add(conversation(string(mailTexts(state), "systemSender"), SYSTEM, 0, last,
                        unread(mail(state, "system"), me)));
            }
        } else {
            Map<Integer, JsonObject> last = new LinkedHashMap<>();
            Map<Integer, Integer> unread = new LinkedHashMap<>();
            for (JsonObject message : mine(state, "private", me)) {
                boolean received = message.get("to").getAsInt() == me;
                int partner = message.get(received ? "from" : "to").getAsInt();
                last.remove(partner);
                last.put(partner, message);
                unread.merge(partner, received && !message.get("read").getAsBoolean() ? 1 : 0, Integer::sum);
            }
            List<Integer> partners = new ArrayList<>(last.keySet());
            for (int i = partners.size() - 1; i >= 0; i--) {
                int partner = partners.get(i);
                conversations.add(conversation(string(GuildRoutes.hero(state, partner), "name"), PRIVATE, partner,
                        last.get(partner), unread.get(partner)));
            }
        }
        JsonObject result = new JsonObject();
        result.add("conversations", conversations);
        result.addProperty("canSendMessage", true);
        result.add("txt", mailTexts(state).get("conversations"));
        return GameStandIn.result(result);
    }

    private static JsonObject conversation(String name, int type, int userId, JsonObject last, int unread) {
        JsonObject conversation = new JsonObject();
        conversation.addProperty("name", name);
        conversation.addProperty("type", type);
        conversation.addProperty("unread", unread);
        conversation.add("date", last.get("date"));
        conversation.add("time", last.get("time"));
        conversation.addProperty("userId", userId);
        return conversation;
    }

    private static JsonObject thread(JsonObject state, Map<String, String> params, int type) {
        int me = GuildRoutes.me(state);
        if (type == GUILD) {
            JsonObject guild = GuildRoutes.guildOf(state, me);
            if (guild == null) {
                return GuildRoutes.withMessage(GameStandIn.result(new JsonObject()), text(state, "noGuild"), "negative");
            }
            return GameStandIn.result(guildThread(state, guild));
        }
        if (type == PRIVATE) {
            JsonObject partner = partner(state, params);
            if (partner == null) {
                return GuildRoutes.withMessage(GameStandIn.result(new JsonObject()), text(state, "noRecipient"), "negative");
            }
            return GameStandIn.result(privateThread(state, partner));
        }
        JsonArray messages = new JsonArray();
        for (JsonObject message : mine(state, "system", me)) {
            message.addProperty("read", true);
            JsonObject shown = shown(message);
            shown.addProperty("type", SYSTEM);
            shown.addProperty("allianceId", message.has("allianceId") ? message.get("allianceId").getAsInt() : 0);
            shown.addProperty("senderName", string(mailTexts(state), "systemSender"));
            messages.add(shown);
        }
        JsonObject result = new JsonObject();
        result.addProperty("canSendMessage", false);
        result.add("messages", newestFirst(messages));
        result.add("txt", mailTexts(state).get("thread"));
        return GameStandIn.result(result);
    }

    private static JsonObject privateThread(JsonObject state, JsonObject partner) {
        int me = GuildRoutes.me(state);
        int partnerId = partner.get("id").getAsInt();
        JsonArray messages = new JsonArray();
        for (JsonObject message : mine(state, "private", me)) {
            boolean received = message.get("to").getAsInt() == me;
            if (message.get(received ? "from" : "to").getAsInt() == partnerId) {
                JsonObject shown = shown(message);
                if (received) {
                    message.addProperty("read", true);
                }
                shown.addProperty("isReceive", received);
                shown.addProperty("heroId", message.get("from").getAsInt());
                shown.addProperty("pcType", 1);
                messages.add(shown);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("canSendMessage", true);
        result.add("userName", partner.get("name"));
        result.addProperty("userId", partnerId);
        result.add("messages", newestFirst(messages));
        result.add("txt", mailTexts(state).get("thread"));
        return result;
    }

    private static JsonObject guildThread(JsonObject state, JsonObject guild) {
        JsonArray messages = new JsonArray();
        for (JsonElement each : mail(state, "guild")) {
            JsonObject message = each.getAsJsonObject();
            if (message.get("guildId").equals(guild.get("id"))) {
                JsonObject shown = shown(message);
                shown.add("senderName", GuildRoutes.hero(state, message.get("from").getAsInt()).get("name"));
                shown.add("heroId", message.get("from"));
                messages.add(shown);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("canSendMessage", true);
        result.add("messages", newestFirst(messages));
        result.add("txt", mailTexts(state).get("thread"));
        return result;
    }

    /** The fields every message shows: text, date, time, read. */
    private static JsonObject shown(JsonObject message) {
        JsonObject shown = new JsonObject();
        shown.add("message", message.get("text"));
        shown.add("date", message.get("date"));
        shown.add("time", message.get("time"));
        shown.addProperty("isRead", !message.has("read") || message.get("read").getAsBoolean());
        return shown;
    }

    /** The client turns the list around, so it is sent newest first. */
    private static JsonArray newestFirst(JsonArray messages) {
        JsonArray reversed = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            reversed.add(messages.get(i));
        }
        return reversed;
    }

    /** The partner named by a numeric userId, or else by userName. */
    private static JsonObject partner(JsonObject state, Map<String, String> params) {
        int userId = GuildRoutes.integer(params, "userId");
        if (userId != 0) {
            return GuildRoutes.hero(state, userId);
        }
        String name = params.getOrDefault("userName", "");
        for (JsonObject hero : GuildRoutes.heroes(state)) {
            if (name.equalsIgnoreCase(string(hero, "name"))) {
                return hero;
            }
        }
        return null;
    }

    /** A new message of the kind (private, system, guild), stamped now. */
    private static JsonObject message(JsonObject state, String kind, String text) {
        JsonObject mail = state.getAsJsonObject("mail");
        LocalDateTime now = LocalDateTime.now();
        JsonObject message = new JsonObject();
        message.addProperty("id", mail.get("nextId").getAsInt());
        mail.addProperty("nextId", mail.get("nextId").getAsInt() + 1);
        message.addProperty("text", text);
        message.addProperty("date", now.format(DateTimeFormatter.ISO_LOCAL_DATE));
        message.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        message.addProperty("read", false);
        mail.getAsJsonArray(kind).add(message);
        return message;
    }

    private static List<JsonObject> mine(JsonObject state, String kind, int me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement each : mail(state, kind)) {
            JsonObject message = each.getAsJsonObject();
            if (message.get("to").getAsInt() == me || (message.has("from") && message.get("from").getAsInt() == me)) {
                mine.add(message);
            }
        }
        return mine;
    }

    private static JsonObject payments(JsonObject state) {
        JsonObject result = new JsonObject();
        result.addProperty("hasPayments", true);
        result.add("paymentPacks", state.getAsJsonObject("diamondPacks"));
        result.addProperty("paymentUserId", GuildRoutes.me(state));
        result.addProperty("status", 1);
        result.add("txt", mailTexts(state).get("diamonds"));
        return result;
    }

    private static JsonArray mail(JsonObject state, String kind) {
        return state.getAsJsonObject("mail").getAsJsonArray(kind);
    }

    private static JsonObject mailTexts(JsonObject state) {
        return state.getAsJsonObject("mailTexts");
    }

    private static String text(JsonObject state, String key) {
        return string(mailTexts(state), key);
    }

    private static String string(JsonObject object, String key) {
        return GuildRoutes.string(object, key);
    }
}
