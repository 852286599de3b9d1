/*
 * The game's server stand-in (see GameStandIn): the routes of bank, stash, mercenaries' stash, storehouse.
 */
package org.dravanex.standin;

final class BankRoutes {

    private BankRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
