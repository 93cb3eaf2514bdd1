package com.talsarix.poker.server.dealer;

/**
 * Stand-in for the game server's shared dealer state: its settings and the hand numbers it gives
 * out.
 */
public class DealerGlobals {
	private static final DealerGlobals instance = new DealerGlobals();
	private final DealerSettings settings = new DealerSettings();
	private int lastHandId = 0;

	public static DealerGlobals getInstance() {
		return instance;
	}

	public DealerSettings getSettings() {
		return settings;
	}

	public synchronized int nextHandId() {
		return ++lastHandId;
	}
}
