package com.talsarix.poker;

import com.talsarix.ui.WindowHelper;
import com.talsarix.poker.tournament2.PokerRequestE;

final class PokerApp$7 implements Runnable {
	final PokerApp app;

	PokerApp$7(PokerApp paramPokerApp) {
		app = paramPokerApp;
	}

	@Override
	public void run() {
		WindowHelper.close(PokerRequestE.getWindow());
		// Auto-deals only when not paused, dealing is allowed and no hand is running.
		if ((!app.paused) && (!app.dealDisabled) && (!app.isHandInProgress())) {
			ClientContext.log(" *** AUTO-DEAL *** ");
			app.startNextHand();
		}
	}
}
