/*
 * The game's server stand-in (see GameStandIn): the routes of the battleground.
 */
package org.dravanex.standin;

final class BattleRoutes {

    private BattleRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
