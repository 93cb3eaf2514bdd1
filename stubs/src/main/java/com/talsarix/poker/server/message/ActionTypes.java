package com.talsarix.poker.server.message;

/**
 * Stand-in for the game server: the tournament tables' messages, beside protocol.ActionTypes.
 */
public class ActionTypes extends com.talsarix.poker.server.protocol.ActionTypes {
	/** Tells clients that the blinds went up. */
	public static String levelUp() {
		return "levelup";
	}
}
