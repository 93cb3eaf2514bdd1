/*
 * Ties the main window's events to the app. Closing goes to the app's close routine. Minimizing
 * marks the display inactive and minimized and empties the image cache. Restoring sets both flags
 * back and refreshes the table display.
 */
package com.talsarix.poker;

import com.talsarix.poker.display.DisplayState;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that pauses table display work while minimized.
 */
final class MainWindowListener extends WindowAdapter {
	final PokerApp app;

	MainWindowListener(PokerApp app) {
		this.app = app;
	}

	@Override
	public void windowClosing(WindowEvent wevent) {
		// The frame is set to do nothing on close, so this call is what saves the settings and
		// ends the program.
		app.closeWindow();
	}

	@Override
	public void windowIconified(WindowEvent wevent) {
		DisplayState.setActive(false);
		DisplayState.setMinimized(true);
		// Cached images are dropped while minimized; restoring refreshes the table so it is
		// redrawn.
		app.getTableDisplay().getImageCache().clear();
	}

	@Override
	public void windowDeiconified(WindowEvent wevent) {
		DisplayState.setActive(true);
		DisplayState.setMinimized(false);
		// Called after the flags are reset, so the redraw happens with the display active again.
		app.getTableDisplay().refresh();
	}
}
