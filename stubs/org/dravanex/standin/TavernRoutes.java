/*
 * The game's server stand-in (see GameStandIn): the routes of the tavern: quests, quest log, mercenaries, work.
 */
package org.dravanex.standin;

final class TavernRoutes {

    private TavernRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
