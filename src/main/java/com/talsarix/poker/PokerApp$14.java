package com.talsarix.poker;

import com.talsarix.poker.tournament.TournamentOptions;
import com.talsarix.poker.tournament.TournamentInfo;

final class PokerApp$14 implements Runnable {
	final PokerApp app;
	private final TournamentInfo tempTournInfo;
	private final boolean tempFirstUpdate;

	PokerApp$14(PokerApp paramPokerApp,
			TournamentInfo paramTournamentInfo, boolean paramBoolean) {
		app = paramPokerApp;
		tempTournInfo = paramTournamentInfo;
		tempFirstUpdate = paramBoolean;
	}

	@Override
	public void run() {
		if (tempTournInfo != null) {
			// On the first update, standings open only if the show-at-start option is set.
			if (tempFirstUpdate) {
				app.menuBar.setStandingsEnabled(true);
				app.updateStandings(tempTournInfo, TournamentOptions.showStandingsAtStart());
			} else {
				// bl is always false, so later updates open standings only on a level change with
				// the on-change option set.
				boolean bl = false;
				if (!app.menuBar.isStandingsEnabled())
					app.menuBar.setStandingsEnabled(true);
				app.updateStandings(tempTournInfo, (bl && TournamentOptions.showStandingsAtStart())
						|| (app.tournamentManager.isLevelChanged() && TournamentOptions.showStandingsOnChange()));
			}
		}
	}
}
