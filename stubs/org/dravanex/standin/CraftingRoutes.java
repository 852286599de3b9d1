/*
 * The game's server stand-in (see GameStandIn): the routes of crafting, professions, processing, the mine.
 */
package org.dravanex.standin;

final class CraftingRoutes {

    private CraftingRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
