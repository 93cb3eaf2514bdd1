package com.talsarix.poker.server.dealer;

/**
 * Stand-in for the game server: picks connections.
 */
public interface ConnectionFilter {
	public boolean accept(PlayerConnection connection);
}
