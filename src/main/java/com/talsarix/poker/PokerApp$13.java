package com.talsarix.poker;

final class PokerApp$13 implements Runnable {
	final PokerApp app;

	PokerApp$13(PokerApp paramPokerApp) {
		app = paramPokerApp;
	}

	@Override
	public void run() {
		app.menuBar.setStandingsEnabled(false);
		// A null standingsDialog means none is open, which the update tasks check before using it.
		if (app.standingsDialog != null) {
			app.standingsDialog.setVisible(false);
			app.standingsDialog.dispose();
			app.standingsDialog = null;
		}
	}
}
