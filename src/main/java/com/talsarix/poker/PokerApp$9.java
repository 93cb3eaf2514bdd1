package com.talsarix.poker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PokerApp$9 extends AbstractAction {
	final PokerApp app;

	PokerApp$9(PokerApp paramPokerApp) {
		app = paramPokerApp;
	}

	@Override
	public void actionPerformed(ActionEvent aevent) {
		// Same auto-deal guard as PokerApp$7, but it calls dealHand.
		if ((!app.paused) && (!app.dealDisabled) && (!app.isHandInProgress())) {
			ClientContext.log(" *** AUTO-DEAL *** ");
			app.dealHand();
		}
	}
}
