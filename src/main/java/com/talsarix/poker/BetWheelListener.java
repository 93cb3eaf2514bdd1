/*
 * Turns mouse-wheel movement into bet changes on the table display, in steps of the small blind,
 * and redraws the table after each change.
 */
package com.talsarix.poker;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class BetWheelListener implements MouseWheelListener {
	final PokerApp app;

	BetWheelListener(PokerApp app) {
		this.app = app;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent wheelEvent) {
		// The wheel moves the bet only in no-limit games and only on the human's turn.
		if (!app.getGameInfo().isNoLimit())
			return;
		if (app.humanPlayer.isToAct()) {
			int wheelRotation = wheelEvent.getWheelRotation();
			int scrollAmount = wheelEvent.getScrollAmount();
			// Wheel-up reports a negative rotation, so negating makes scrolling up raise the bet.
			// For example, rotation -1 with scroll amount 3 adds three small blinds.
			int n = -1 * wheelRotation * scrollAmount;
			// Steps start from the amount the display now shows, so each notch builds on the last:
			// $4 with n = 3 and a $1 small blind becomes $7, and scrolling down subtracts.
			double minBetValue = app.tableDisplay.getBetAmount();
			app.tableDisplay.getBetField().setAmount(minBetValue + n * app.getGameInfo().getSmallBlindSize());
			app.tableDisplay.getBetField().setLocked(false);
			// Refreshing makes the new amount show at once.
			app.tableDisplay.refresh();
		}
	}
}
