/*
 * The game's server stand-in (see GameStandIn): the routes of guild, guild stash and research, government, ranking, other players.
 */
package org.dravanex.standin;

final class GuildRoutes {

    private GuildRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
