/*
 * Refreshes the open standings dialog with the TournamentInfo given at construction after a level
 * change; the standings menu item is not touched.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament.TournamentInfo;

final class StandingsLevelChangeTask implements Runnable {
	final PokerApp app;
	private final TournamentInfo tournament;

	StandingsLevelChangeTask(PokerApp app, TournamentInfo tournament) {
		this.app = app;
		this.tournament = tournament;
	}

	@Override
	public void run() {
		// Without a dialog there is nothing to update. A hidden dialog is also left unchanged.
		if (app.standingsDialog == null)
			return;
		// Both checks must pass: a dialog marked visible is still not showing while its owner
		// window is hidden, and is then left unchanged.
		if ((app.standingsDialog.isVisible() && app.standingsDialog.isShowing())) {
			ClientContext.log("Updating standings dialog for level change!");
			app.standingsDialog.update(tournament);
			app.standingsDialog.repaint();
		}
	}
}
