/*
 * Disables the standings menu item and closes and drops any open standings dialog; it changes
 * Swing components, which Swing expects on the event dispatch thread.
 */
package com.talsarix.poker;

final class StandingsCloseTask implements Runnable {
	final PokerApp app;

	StandingsCloseTask(PokerApp app) {
		this.app = app;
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
