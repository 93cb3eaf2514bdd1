package com.talsarix.poker.server.dealer;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.Player;

import java.util.Random;

/**
 * Stand-in for the game server: the seat of a player who plays from a client. The action the
 * client submits is handed to the dealer once; until then there is none.
 */
public class DealerTable implements Player {
	private static final Random codes = new Random();
	private final int securityCode = codes.nextInt(1000000);
	private Action pending;

	/** The client's answer to the bet prompt. */
	public synchronized void submit(Action action) {
		pending = action;
	}

	public synchronized Action getAction() {
		Action a = pending;
		pending = null;
		return a;
	}

	/** The number a client's answer must quote; it is sent with each bet prompt. */
	public int getSecurityCode() {
		return securityCode;
	}

	public void holeCards(Card c1, Card c2, int seat) {
	}
}
