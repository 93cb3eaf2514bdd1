package com.talsarix.poker;

final class PokerApp$6 implements Runnable {
	final PokerApp app;

	PokerApp$6(PokerApp paramPokerApp) {
		app = paramPokerApp;
	}

	@Override
	public void run() {
		// Wraps startNextHand as a task that can run on another thread.
		app.startNextHand();
	}
}
