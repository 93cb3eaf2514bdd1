package com.talsarix.poker.server.client;

/**
 * Stand-in for the game server's client side: what a message can be sent to.
 */
public interface PlayerView {
	public void send(String message);
}
