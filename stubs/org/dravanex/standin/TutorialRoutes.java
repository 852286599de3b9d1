/*
 * The game's server stand-in (see GameStandIn): the routes of the tutorial.
 */
package org.dravanex.standin;

final class TutorialRoutes {

    private TutorialRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
