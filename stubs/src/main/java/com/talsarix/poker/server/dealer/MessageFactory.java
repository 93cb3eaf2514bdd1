package com.talsarix.poker.server.dealer;

import com.talsarix.meerkat.Action;

import java.util.List;

/**
 * Stand-in for the game server's wire protocol: each message is its name and its values,
 * separated by tabs.
 */
public class MessageFactory {
	private static String join(Object[] parts) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
			b.append(i > 0 ? "\t" : "").append(parts[i]);
		return b.toString();
	}

	public String chat(String from, String text, boolean fromDealer) {
		return join(new Object[] { "chat", from, text, Boolean.valueOf(fromDealer) });
	}

	public String notice(String text) {
		return join(new Object[] { "notice", text });
	}

	public String flashCards(int seat, String c1, String c2) {
		return join(new Object[] { "flash", new Integer(seat), c1, c2 });
	}

	public String holeCards(int seat, String c1, String c2) {
		return join(new Object[] { "hole", new Integer(seat), c1, c2 });
	}

	public String showCards(int seat, String c1, String c2) {
		return join(new Object[] { "show", new Integer(seat), c1, c2 });
	}

	public String stage(int stage, String c1, String c2, String c3) {
		return join(new Object[] { "stage", new Integer(stage), c1, c2, c3 });
	}

	public String handOver() {
		return "handover";
	}

	public String roundOver() {
		return "roundover";
	}

	public String action(int seat, Action action) {
		return join(new Object[] { "action", new Integer(seat), action });
	}

	public String potWon(int seat, double amount, String hand) {
		return join(new Object[] { "won", new Integer(seat), new Double(amount), hand });
	}

	public String newGame(String table, double bigBlind, double smallBlind, int handId, boolean limit,
			int button, List seats) {
		return join(new Object[] { "newgame", table, new Double(bigBlind), new Double(smallBlind),
				new Integer(handId), Boolean.valueOf(limit), new Integer(button), seats });
	}

	public String ante(double ante) {
		return join(new Object[] { "ante", new Double(ante) });
	}

	public String timer(int seat, int secondsLeft, String text) {
		return join(new Object[] { "timer", new Integer(seat), new Integer(secondsLeft), text });
	}

	public String currentPlayer(int seat) {
		return join(new Object[] { "turn", new Integer(seat) });
	}

	public String betPrompt(double toCall, double minRaise, double maxRaise, int securityCode) {
		return join(new Object[] { "bet", new Double(toCall), new Double(minRaise), new Double(maxRaise),
				new Integer(securityCode) });
	}

	public String blindLevel(int level, double ante, double smallBlind, double bigBlind) {
		return join(new Object[] { "level", new Integer(level), new Double(ante), new Double(smallBlind),
				new Double(bigBlind) });
	}

	public String playerSeated(int seat, String name, double chips) {
		return join(new Object[] { "seated", new Integer(seat), name, new Double(chips) });
	}

	public String seatAssigned(int seat, String name, double chips) {
		return join(new Object[] { "assigned", new Integer(seat), name, new Double(chips) });
	}
}
