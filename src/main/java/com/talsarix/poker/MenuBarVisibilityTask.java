/*
 * Carries a change of menu bar visibility to a later run. setMenuBarShown hands it to
 * SwingUtilities.invokeLater, so the menu bar changes on the Swing thread.
 */
package com.talsarix.poker;

final class MenuBarVisibilityTask implements Runnable {
	final PokerApp app;
	private final boolean visible;

	MenuBarVisibilityTask(PokerApp app, boolean visible) {
		this.app = app;
		this.visible = visible;
	}

	@Override
	public void run() {
		// The flag is captured at construction and applied when the task runs.
		app.menuBar.setMenuVisible(visible);
	}
}
