package com.talsarix.poker;

import com.talsarix.poker.tournament.TournamentInfo;

final class PokerApp$3 implements Runnable {
	final PokerApp app;
	private final TournamentInfo tempTI;

	PokerApp$3(PokerApp paramPokerApp, TournamentInfo paramTournamentInfo) {
		app = paramPokerApp;
		tempTI = paramTournamentInfo;
	}

	@Override
	public void run() {
		// Without a dialog there is nothing to update. A hidden dialog is also left unchanged.
		if (app.standingsDialog == null)
			return;
		if ((app.standingsDialog.isVisible() && app.standingsDialog.isShowing())) {
			ClientContext.log("Updating standings dialog for level change!");
			app.standingsDialog.update(tempTI);
			app.standingsDialog.repaint();
		}
	}
}
