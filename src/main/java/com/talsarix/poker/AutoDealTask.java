/*
 * Runnable that starts the next hand, after first closing the window that PokerRequestE returns.
 */
package com.talsarix.poker;

import com.talsarix.ui.WindowHelper;
import com.talsarix.poker.tournament2.PokerRequestE;

final class AutoDealTask implements Runnable {
	final PokerApp app;

	AutoDealTask(PokerApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		// The close happens on every run, even when the guard below then skips the deal.
		WindowHelper.close(PokerRequestE.getWindow());
		// Auto-deals only when not paused, dealing is allowed and no hand is running.
		if ((!app.paused) && (!app.dealDisabled) && (!app.isHandInProgress())) {
			ClientContext.log(" *** AUTO-DEAL *** ");
			app.startNextHand();
		}
	}
}
