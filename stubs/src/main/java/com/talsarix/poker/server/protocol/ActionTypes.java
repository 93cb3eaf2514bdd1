package com.talsarix.poker.server.protocol;

/**
 * Stand-in for the game server's protocol: how long, in milliseconds, the dealer pauses so that
 * clients can follow the hand.
 */
public class ActionTypes {
	public static long showdownPause() {
		return 1500;
	}

	public static long revealPause() {
		return 1000;
	}

	public static long runOutPause() {
		return 1000;
	}

	public static long shownHandPause() {
		return 500;
	}
}
