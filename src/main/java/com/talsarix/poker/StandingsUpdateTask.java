/*
 * Makes sure the standings menu item is enabled and passes the tournament to
 * PokerApp.updateStandings, together with whether the standings should open now; a null tournament
 * makes the task do nothing. The flag given at construction tells the first update from later
 * ones.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament.TournamentOptions;
import com.talsarix.poker.tournament.TournamentInfo;

final class StandingsUpdateTask implements Runnable {
	final PokerApp app;
	private final TournamentInfo tournament;
	private final boolean firstUpdate;

	StandingsUpdateTask(PokerApp app,
			TournamentInfo tournament, boolean firstUpdate) {
		this.app = app;
		this.tournament = tournament;
		this.firstUpdate = firstUpdate;
	}

	@Override
	public void run() {
		if (tournament != null) {
			// On the first update, standings open only if the show-at-start option is set.
			if (firstUpdate) {
				app.menuBar.setStandingsEnabled(true);
				app.updateStandings(tournament, TournamentOptions.showStandingsAtStart());
			} else {
				// Later updates open standings only on a level change with the on-change option set.
				if (!app.menuBar.isStandingsEnabled())
					app.menuBar.setStandingsEnabled(true);
				app.updateStandings(tournament,
						app.tournamentManager.isLevelChanged() && TournamentOptions.showStandingsOnChange());
			}
		}
	}
}
