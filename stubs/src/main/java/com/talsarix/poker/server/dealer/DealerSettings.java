package com.talsarix.poker.server.dealer;

/**
 * Stand-in for the game server's dealer settings. The in-process server has none to set.
 */
public class DealerSettings {
}
