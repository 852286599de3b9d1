/*
 * The game's server stand-in (see GameStandIn): the routes of messages, reputation, settings, diamonds.
 */
package org.dravanex.standin;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(GameStandIn game) {
    }
}
