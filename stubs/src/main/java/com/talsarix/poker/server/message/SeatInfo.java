package com.talsarix.poker.server.message;

/**
 * Stand-in for the game server: the tournament tables' name for protocol.SeatInfo.
 */
public class SeatInfo extends com.talsarix.poker.server.protocol.SeatInfo {
	public SeatInfo(String name, double chips, int seat, int status) {
		super(name, chips, seat, status);
	}
}
