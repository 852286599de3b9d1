/*
 * The game's server stand-in (see GameStandIn): the routes of the map: zones, buildings, travel, zone and province info, UI modules.
 */
package org.dravanex.standin;

final class MapRoutes {

    private MapRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
