/*
 * The game's server stand-in (see GameStandIn): the routes of log-in, registration, realms, character and hero creation.
 * State (state/hero.json): "accounts" (user name, password, e-mail, Facebook id, realm ids, hero id), "realms",
 * "hero" (the hero of the account logged in) and "heroes" (the other accounts' heroes by id).
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class LoginRoutes {

    /** The class of a hero who has chosen none yet. */
    private static final int NO_CLASS = 1;

    private LoginRoutes() {
    }

    static void register(GameStandIn game) {
        game.route("doLogin", (params, state) -> {
            String username = params.getOrDefault("username", "");
            String password = params.getOrDefault("password", "");
            if (username.isEmpty() || password.isEmpty()) {
                return refused(state, "emptyField");
            }
            JsonObject account = account(state, "username", username);
            if (account == null || !password.equals(string(account, "password"))) {
                return refused(state, "wrongLogin");
            }
            return logIn(state, account);
        });
        game.route("partner/facebook", (params, state) -> {
            JsonObject partner = JsonParser.parseString(params.get("jsonRequest")).getAsJsonObject();
            String fbId = string(partner, "fbId");
            JsonObject account = account(state, "fbId", fbId);
            if (account == null) {
                // the first Facebook sign-in makes the account
                account = newAccount(state, null, null, null);
                account.addProperty("fbId", fbId);
            }
            return logIn(state, account);
        });
        // without "register": the check of a user name; with it, the new account (then logged in)
        game.route("getRegistration", (params, state) -> GameStandIn.result(new JsonObject()));
        game.route("doRegistration", (params, state) -> {
            String username = params.get("username");
            boolean taken = account(state, "username", username) != null;
            if (!"true".equals(params.get("register"))) {
                JsonObject valid = new JsonObject();
                valid.addProperty("isValid", !taken);
                JsonObject result = new JsonObject();
                result.add("username", valid);
                return GameStandIn.result(result);
            }
            if (taken) {
                return refused(state, "usernameTaken");
            }
            return logIn(state, newAccount(state, username, params.get("password"), params.get("email")));
        });
        game.route("mobileLogout", (params, state) -> {
            state.remove("session");
            return GameStandIn.result(status(true));
        });
        game.route("chooseRealm", (params, state) -> {
            session(state).addProperty("realmId", Integer.parseInt(params.get("realmId")));
            return GameStandIn.result(status(true));
        });
        // the hero's name and look: the avatars to choose from, the one chosen, the name once
        game.route("changeProfile", (params, state) -> GameStandIn.result(profile(state)));
        game.route("saveProfile", (params, state) -> {
            JsonObject hero = state.getAsJsonObject("hero");
            for (JsonElement element : state.getAsJsonArray("avatars")) {
                JsonObject avatar = element.getAsJsonObject();
                if (avatar.get("id").getAsString().equals(params.get("id"))) {
                    hero.add("avatarId", avatar.get("id"));
                    hero.add("gender", avatar.get("gender"));
                    hero.add("avatar", avatar.get("image"));
                }
            }
            if (params.containsKey("name") && hero.get("canChangeName").getAsBoolean()) {
                hero.addProperty("name", params.get("name"));
                hero.addProperty("canChangeName", false);
            }
            return GameStandIn.result(profile(state));
        });
        // the class trainer: the classes with their skills; a class once chosen costs diamonds to change
        game.route("trainersHouse", (params, state) -> trainer(state, params.get("buildingId")));
        game.route("updateClass", (params, state) -> {
            JsonObject hero = state.getAsJsonObject("hero");
            JsonObject trainer = state.getAsJsonObject("trainer");
            for (JsonElement element : trainer.getAsJsonArray("classes")) {
                JsonObject heroClass = element.getAsJsonObject();
                if (heroClass.get("id").getAsString().equals(params.get("classId"))) {
                    if (hero.get("heroClass").getAsInt() != NO_CLASS) {
                        hero.addProperty("diamonds", hero.get("diamonds").getAsInt() - trainer.get("resetPrice").getAsInt());
                    }
                    hero.add("heroClass", heroClass.get("id"));
                    hero.add("className", heroClass.get("name"));
                }
            }
            return trainer(state, params.get("buildingId"));
        });
    }

    /** The hero's name and look in the shape HeroProfileParser reads. */
    static JsonObject profile(JsonObject state) {
        JsonObject hero = state.getAsJsonObject("hero");
        JsonObject profile = new JsonObject();
        profile.add("name", hero.get("name"));
        profile.add("heroName", hero.get("name"));
        profile.add("level", hero.get("level"));
        profile.add("classId", hero.get("heroClass"));
        profile.add("className", hero.get("className"));
        profile.add("avatar", hero.get("avatar"));
        profile.add("canChangeName", hero.get("canChangeName"));
        profile.add("confirm", state.getAsJsonObject("loginMessages").get("confirmProfile"));
        JsonArray avatars = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("avatars")) {
            JsonObject avatar = element.getAsJsonObject().deepCopy();
            avatar.addProperty("isCurrent", avatar.get("id").equals(hero.get("avatarId")));
            avatars.add(avatar);
        }
        profile.add("avatars", avatars);
        profile.add("txt", state.getAsJsonObject("loginMessages").get("profileTexts"));
        return profile;
    }

    private static JsonObject trainer(JsonObject state, String buildingId) {
        JsonObject trainer = state.getAsJsonObject("trainer");
        JsonObject result = new JsonObject();
        result.addProperty("buildingId", buildingId == null ? 0 : Integer.parseInt(buildingId));
        result.add("canChoice", trainer.get("canChoice"));
        result.add("currentClassId", state.getAsJsonObject("hero").get("heroClass"));
        result.add("heroClass", trainer.get("classes"));
        result.add("message", trainer.get("message"));
        result.add("resetPrice", trainer.get("resetPrice"));
        result.add("txt", trainer.get("txt"));
        JsonObject response = GameStandIn.result(result);
        response.add("tabs", trainer.get("tabs"));
        return response;
    }

    /** Opens the account's session, makes its hero the current one and names its realms. */
    private static JsonObject logIn(JsonObject state, JsonObject account) {
        JsonObject session = new JsonObject();
        session.add("account", account);
        state.add("session", session);
        JsonObject heroes = object(state, "heroes");
        JsonObject current = state.getAsJsonObject("hero");
        if (current != null) {
            heroes.add(current.get("id").getAsString(), current);
        }
        if (account.has("heroId") && !account.get("heroId").isJsonNull()) {
            state.add("hero", heroes.get(account.get("heroId").getAsString()));
        }
        JsonObject result = status(true);
        JsonArray realms = new JsonArray();
        for (JsonElement realmId : account.getAsJsonArray("realms")) {
            for (JsonElement realm : state.getAsJsonArray("realms")) {
                if (realm.getAsJsonObject().get("realmId").equals(realmId)) {
                    realms.add(realm);
                }
            }
        }
        result.add("realms", realms);
        return GameStandIn.result(result);
    }

    /** A new account in the first realm, with a new hero (state "newHero", named after the user). */
    private static JsonObject newAccount(JsonObject state, String username, String password, String email) {
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("password", password);
        account.addProperty("email", email);
        JsonArray realms = new JsonArray();
        realms.add(state.getAsJsonArray("realms").get(0).getAsJsonObject().get("realmId"));
        account.add("realms", realms);
        JsonObject heroes = object(state, "heroes");
        JsonObject hero = state.getAsJsonObject("newHero").deepCopy();
        int id = state.getAsJsonObject("hero").get("id").getAsInt();
        for (String heroId : heroes.keySet()) {
            id = Math.max(id, Integer.parseInt(heroId));
        }
        id++;
        hero.addProperty("id", id);
        hero.addProperty("name", username != null ? username : "Hero" + id);
        heroes.add(String.valueOf(id), hero);
        account.addProperty("heroId", id);
        state.getAsJsonArray("accounts").add(account);
        return account;
    }

    /** {"result": {"status": false}, "messages": [the negative message]}. */
    private static JsonObject refused(JsonObject state, String messageKey) {
        return GuildRoutes.withMessage(GameStandIn.result(status(false)),
                string(state.getAsJsonObject("loginMessages"), messageKey), "negative");
    }

    private static JsonObject status(boolean status) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        return result;
    }

    private static JsonObject account(JsonObject state, String key, String value) {
        for (JsonElement element : state.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (value != null && value.equals(string(account, key))) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject session(JsonObject state) {
        return object(state, "session");
    }

    private static JsonObject object(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
