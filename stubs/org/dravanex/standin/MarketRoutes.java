/*
 * The game's server stand-in (see GameStandIn): the routes of auction house and marketplace.
 */
package org.dravanex.standin;

final class MarketRoutes {

    private MarketRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
