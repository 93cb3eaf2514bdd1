package com.talsarix.poker.server.dealer;

/**
 * Stand-in for the game server's chat filter. The in-process server filters no chat, so there is
 * no word list to read again.
 */
public class ChatFilter {
	public static void reload() {
	}
}
