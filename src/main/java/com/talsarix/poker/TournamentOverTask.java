/*
 * Shows the end-of-tournament overlay for the featured player, built from the tournament and that
 * name. For a winner it also plays the cheer sound and gives the overlay the fireworks image,
 * which is kept in a static field of PokerApp that every later task shares.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament.TournamentInfo;
import com.talsarix.poker.tournament2.TournamentOverOverlay;

final class TournamentOverTask implements Runnable {
	final PokerApp app;
	private final TournamentInfo tournament;
	private final String featuredName;

	TournamentOverTask(PokerApp app,
			TournamentInfo tournament, String featuredName) {
		this.app = app;
		this.tournament = tournament;
		this.featuredName = featuredName;
	}

	@Override
	public void run() {
		TournamentOverOverlay overlay = new TournamentOverOverlay(tournament,
				featuredName);
		// Only the winner gets the cheer and fireworks. The image is loaded once into a static
		// field and reused by later overlays.
		if (tournament.isWinner(featuredName)) {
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
