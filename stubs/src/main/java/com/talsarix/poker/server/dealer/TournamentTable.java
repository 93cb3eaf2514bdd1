package com.talsarix.poker.server.dealer;

import com.talsarix.poker.game.TableState;
import com.talsarix.poker.server.dealer.loop.TournamentGameLoop;
import com.talsarix.poker.tournament.TournamentData;
import com.talsarix.poker.tournament.TourneyPlayer;

/**
 * Stand-in for the game server's tournament room: it holds the tournament, starts its tables,
 * plays a hand each time a table is ready and keeps the entrants' chips.
 */
public class TournamentTable {
	/** Set once the tournament may start; the tables wait for it. */
	public static class Signal {
		private boolean value;

		public synchronized void set(boolean value) {
			this.value = value;
			notifyAll();
		}

		public synchronized void waitFor(boolean wanted) {
			while (value != wanted) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public final Signal startSignal = new Signal();
	/** Connections in the room that are not entrants. */
	public int clientCount;
	private final TournamentData structure;
	private TournamentGameLoop loop;

	public TournamentTable(TournamentData structure) {
		this.structure = structure;
	}

	public TournamentData getStructure() {
		return structure;
	}

	/**
	 * Plays a hand at the table when it is ready to, then copies the stacks to the entrants.
	 * Returns the table's state: running, or ended when one entrant is left.
	 */
	public int process(TournamentGameLoop table, boolean ready) {
		loop = table;
		if (ready && table.runHand()) {
			TableState t = table.getTableState();
			synchronized (structure) {
				for (int s = 0; s < TableState.MAX_SEATS; s++) {
					TourneyPlayer p = t.isSeatEmpty(s) ? null : structure.getPlayer(t.getPlayerName(s));
					if (p != null)
						p.setChips(t.getBankRoll(s));
				}
				structure.setHandsPlayed(structure.getHandsPlayed() + 1);
			}
		}
		return structure.isOver() ? TournamentGameLoop.STATE_ENDED : TournamentGameLoop.STATE_RUNNING2;
	}

	/** The room's periodic work; this one has none. */
	public boolean runTasks(TournamentGameLoop table) {
		return false;
	}

	public void close() {
		if (loop != null)
			loop.shutdown();
	}
}
