/*
 * Swing action for auto-dealing. Its guard reads the app's paused, dealDisabled and
 * hand-in-progress state each time it fires, so an action that finds the table busy does nothing.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AutoDealAction extends AbstractAction {
	final PokerApp app;

	AutoDealAction(PokerApp app) {
		this.app = app;
	}

	@Override
	public void actionPerformed(ActionEvent aevent) {
		// Same auto-deal guard as AutoDealTask, but it calls dealHand.
		if ((!app.paused) && (!app.dealDisabled) && (!app.isHandInProgress())) {
			ClientContext.log(" *** AUTO-DEAL *** ");
			app.dealHand();
		}
	}
}
