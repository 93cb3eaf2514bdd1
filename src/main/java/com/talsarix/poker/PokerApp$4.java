package com.talsarix.poker;

import com.talsarix.poker.tournament.TournamentInfo;
import com.talsarix.poker.tournament2.TournamentOverOverlay;

final class PokerApp$4 implements Runnable {
	final PokerApp app;
	private final TournamentInfo tempTI;
	private final String featuredName;

	PokerApp$4(PokerApp paramPokerApp,
			TournamentInfo paramTournamentInfo, String paramString) {
		app = paramPokerApp;
		tempTI = paramTournamentInfo;
		featuredName = paramString;
	}

	@Override
	public void run() {
		TournamentOverOverlay overlay = new TournamentOverOverlay(tempTI,
				featuredName);
		// Only the winner gets the cheer and fireworks. The image is loaded once into a static
		// field and reused by later overlays.
		if (tempTI.isWinner(featuredName)) {
			if (PokerApp.fireworksImage == null)
				PokerApp.fireworksImage = app.getTableDisplay().getImageCache()
						.load(ClientContext.getResourcePath("pix/fireworks.png"));
			PokerApp.getInstance().getSoundPlayer().playCheer();
			app.showOverlay(overlay, PokerApp.fireworksImage);
		} else {
			app.showOverlay(overlay);
		}
	}
}
