package com.talsarix.poker;

final class PokerApp$8 implements Runnable {
	final PokerApp app;
	private final boolean visibleVal;

	PokerApp$8(PokerApp paramPokerApp, boolean paramBoolean) {
		app = paramPokerApp;
		visibleVal = paramBoolean;
	}

	@Override
	public void run() {
		// The flag is captured at construction and applied when the task runs.
		app.menuBar.setMenuVisible(visibleVal);
	}
}
