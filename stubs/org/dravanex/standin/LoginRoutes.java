/*
 * The game's server stand-in (see GameStandIn): the routes of log-in, registration, realms, character and hero creation.
 */
package org.dravanex.standin;

final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
