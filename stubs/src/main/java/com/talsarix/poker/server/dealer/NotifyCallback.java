package com.talsarix.poker.server.dealer;

/**
 * Stand-in for the game server: told the result of a notice sent to a player.
 */
public interface NotifyCallback {
	public void notifyMessage(int code);
}
