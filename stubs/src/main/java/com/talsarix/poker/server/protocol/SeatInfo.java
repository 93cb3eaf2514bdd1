package com.talsarix.poker.server.protocol;

/**
 * Stand-in for the game server's protocol: one seat as clients are told of it. Status 1 is
 * active, 3 sitting out, 6 busted, 7 out of the hand.
 */
public class SeatInfo {
	public final String name;
	public final double chips;
	public final int seat;
	public final int status;

	public SeatInfo(String name, double chips, int seat, int status) {
		this.name = name;
		this.chips = chips;
		this.seat = seat;
		this.status = status;
	}

	public String toString() {
		return seat + "\t" + name + "\t" + chips + "\t" + status;
	}
}
