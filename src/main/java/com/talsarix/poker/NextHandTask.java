/*
 * Queued on the app's task queue by dealHand and startNextHand, it plays one hand when the worker
 * takes it.
 */
package com.talsarix.poker;

final class NextHandTask implements Runnable {
	final PokerApp app;

	NextHandTask(PokerApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		// Wraps startNextHand as a task that can run on another thread.
		app.startNextHand();
	}
}
