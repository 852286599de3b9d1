/*
 * The game's server stand-in (see GameStandIn): the routes of shops and the healer.
 */
package org.dravanex.standin;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
