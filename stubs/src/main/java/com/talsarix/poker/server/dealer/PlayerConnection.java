package com.talsarix.poker.server.dealer;

import com.talsarix.poker.server.client.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game server: one client's connection to a room, kept in this process. What is
 * sent to the client is kept in sent, in order.
 */
public class PlayerConnection implements PlayerView {
	public final List sent = new ArrayList();
	private final String name;
	private final boolean player;
	private double chips;
	private int seat = -1;
	private boolean seated, closed, loggedIn, connected, pending;
	private boolean chatAllowed = true;
	private String closeMessage, holeCardsMessage, seatMessage;

	/**
	 * @param player a tournament entrant rather than an onlooker
	 * @param chips the chips the player brings to the table
	 */
	public PlayerConnection(String name, boolean player, double chips) {
		this.name = name;
		this.player = player;
		this.chips = chips;
	}

	public String getName() {
		return name;
	}

	public boolean isPlayer() {
		return player;
	}

	public synchronized void send(String message) {
		if (!closed)
			sent.add(message);
	}

	/** The last message the client gets when the connection closes; null for none. */
	public void setCloseMessage(String message) {
		closeMessage = message;
	}

	public synchronized void close() {
		if (closed)
			return;
		if (closeMessage != null)
			send(closeMessage);
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	public void onLogin() {
		loggedIn = true;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Given a seat that the game does not hold yet. */
	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean isPending() {
		return pending;
	}

	public void setChatAllowed(boolean chatAllowed) {
		this.chatAllowed = chatAllowed;
	}

	public void setSeat(int seat) {
		this.seat = seat;
		seated = seat >= 0;
	}

	public int getSeat() {
		return seat;
	}

	public void setSeated(boolean seated) {
		this.seated = seated;
	}

	public boolean isSeated() {
		return seated;
	}

	public boolean isAtSeat(int seat) {
		return seated && this.seat == seat;
	}

	/** Leaves the seat, as when moved to another table. */
	public void detach() {
		setSeat(-1);
	}

	/** A new connection of the same player takes the old one's seat, chips and cards. */
	public void takeOver(PlayerConnection old) {
		setSeat(old.seat);
		chips = old.chips;
		pending = old.pending;
		holeCardsMessage = old.holeCardsMessage;
		seatMessage = old.seatMessage;
		if (holeCardsMessage != null)
			send(holeCardsMessage);
	}

	public double getChips() {
		return chips;
	}

	/** Chips in play: none while the seat is pending. */
	public double getBankRoll() {
		return pending ? 0 : chips;
	}

	/** Chips held for a pending seat. */
	public double getReservedChips() {
		return pending ? chips : 0;
	}

	public String getWelcomeMessage() {
		return "welcome\t" + name;
	}

	public String getStatusMessage() {
		return "status\t" + name + "\t" + (seated ? "seat " + seat : "watching") + (chatAllowed ? "" : "\tno chat")
				+ (seatMessage != null ? "\t" + seatMessage : "");
	}

	public void setHoleCardsMessage(String message) {
		holeCardsMessage = message;
	}

	public void setSeatMessage(String message) {
		seatMessage = message;
	}
}
