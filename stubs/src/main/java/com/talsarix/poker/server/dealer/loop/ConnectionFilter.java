package com.talsarix.poker.server.dealer.loop;

/**
 * Stand-in for the game server: the dealer loop's name for server.dealer.ConnectionFilter.
 */
public interface ConnectionFilter extends com.talsarix.poker.server.dealer.ConnectionFilter {
}
