package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Test setup and reading of the guild, message and hero state (stubs/standin/state/guild.json,
 * messages.json, hero.json), between the app's launch (which puts the state back to its seed) and
 * the log-in. In the stand-in's package, so that it runs with the stand-in's classes outside the
 * Robolectric sandbox.
 */
public final class SocialState {

    private SocialState() {
    }

    /** Puts the hero into the guild at that position (1 leader ... 10 member), or into none for guildId 0. */
    public static void member(int heroId, int guildId, int positionId) {
        StandIn.game().change(state -> {
            for (JsonElement guild : state.getAsJsonArray("guilds")) {
                JsonArray members = guild.getAsJsonObject().getAsJsonArray("members");
                // Runs backwards so that removing an entry does not shift the entries still to be
                // checked; every entry of the hero goes, duplicates included.
                for (int i = members.size() - 1; i >= 0; i--) {
                    if (members.get(i).getAsJsonObject().get("heroId").getAsInt() == heroId) {
                        members.remove(i);
                    }
                }
                // The hero is added only to the guild whose id matches; for an id no guild has,
                // the hero ends in none. Since the old entry was removed first, calling again with
                // the same guild leaves one entry, with donateGold and taxGold back at 0.
                if (guild.getAsJsonObject().get("id").getAsInt() == guildId) {
                    JsonObject member = new JsonObject();
                    member.addProperty("heroId", heroId);
                    member.addProperty("positionId", positionId);
                    member.addProperty("donateGold", 0);
                    member.addProperty("taxGold", 0);
                    members.add(member);
                }
            }
            // The hero record takes guildId as given, whether or not a guild with that id was
            // found above.
            GuildRoutes.hero(state, heroId).addProperty("guildId", guildId);
        });
    }

    /** A value of the guild (e.g. "rules", "gold") as text. */
    public static String guild(int guildId, String key) {
        String[] value = new String[1];
        // get gives null for a missing key, so getAsString then throws; a number comes back as its
        // text, e.g. 500 as "500".
        StandIn.game().change(state -> value[0] = GuildRoutes.guild(state, guildId).get(key).getAsString());
        return value[0];
    }

    /** Sets a number of the guild (e.g. "gold", "stashUpgradePrice"). */
    public static void guild(int guildId, String key, int value) {
        StandIn.game().change(state -> GuildRoutes.guild(state, guildId).addProperty(key, value));
    }

    /** The text of the newest system message to the hero. */
    public static String lastSystemMessage(int heroId) {
        String[] text = new String[1];
        StandIn.game().change(state -> {
            // Scans the whole system list, so the last matching message in array order wins; with
            // no message to the hero the result stays null.
            for (JsonElement message : state.getAsJsonObject("mail").getAsJsonArray("system")) {
                if (message.getAsJsonObject().get("to").getAsInt() == heroId) {
                    text[0] = message.getAsJsonObject().get("text").getAsString();
                }
            }
        });
        return text[0];
    }

    /** Sets a number of the logged-in hero (e.g. "diamonds"). */
    public static void hero(String key, int value) {
        StandIn.game().change(state -> state.getAsJsonObject("hero").addProperty(key, value));
    }

    /** Sends the player (hero 1) the guild's invitation, as a guild's officer does. */
    public static void invitation(int guildId) {
        StandIn.game().change(state -> {
            JsonObject guild = GuildRoutes.guild(state, guildId);
            String name = guild.get("name").getAsString();
            // The template takes four values in order: a fixed officer name, the guild's name, its
            // id and the name again.
            String text = String.format(state.getAsJsonObject("guildMessages").get("invitation").getAsString(),
                    "Dagny", name, guildId, name);
            // Hero 1 is the player; the guild's id goes with the text.
            MessageRoutes.systemMessage(state, 1, text, guildId);
        });
    }

    /** A value of the logged-in hero (e.g. "gold", "diamonds") as text. */
    public static String hero(String key) {
        String[] value = new String[1];
        // Numbers come back as text, e.g. 250 gold as "250"; a missing key makes getAsString
        // throw.
        StandIn.game().change(state -> value[0] = state.getAsJsonObject("hero").get(key).getAsString());
        return value[0];
    }
}
