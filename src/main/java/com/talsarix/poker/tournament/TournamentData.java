/*
 * Holds the live state of one tournament and serves it to the standings and the end display
 * through TournamentInfo. Entrants are kept in order in players, and reset and addPlayer keep
 * playersLeft in step with them. Blinds and level rules come from the config's levels, clamped to
 * the last one, and the inner Schedule answers whether to move on. Results are computed in steps
 * the caller must order: calculateTotals sets the prize pool and calculateRanks places live
 * players, and calculatePayouts reads both, so it runs after them.
 */
package com.talsarix.poker.tournament;

import com.talsarix.meerkat.Player;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.strategy.HumanPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The model of one tournament: its rules, entrants, tables, level, counters and results.
 */
public class TournamentData implements TournamentInfo
{
	/** Finds the table a player sits at. */
	public static interface SeatPlacer
	{
		public TableDealer findDealer(String name);
	}

	private TournamentConfig config;
	private String name;
	private boolean timed;
	private int limit;
	private int seed;
	private List players = new ArrayList();
	private List dealers = new ArrayList();
	private List tableStates = new ArrayList();
	private int level;
	private int handsPlayed;
	private long elapsedMillis;
	/**
	 * Counted apart from the list: addPlayer adds one and reset sets it to the list size, but
	 * busts don't change it here; only setPlayersLeft does.
	 */
	private int playersLeft;
	/**
	 * A running total; setBustCount adds to it instead of replacing it.
	 */
	private int bustCount;
	private double chipStat;
	private double minChips;
	private double totalChips;
	private double averageChips;
	private int activeCount;
	private double prizePool;
	/**
	 * The field size as given by setPlayerCount, which may exceed the players kept; it is zero
	 * until set, and getTotalEntrants takes the larger of the two.
	 */
	private int entrants;

	public void setConfig(TournamentConfig config)
	{
		this.config = config;
	}
	public TournamentConfig getOptions()
	{
		return config;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	/** A name made from the field: the number of entrants when withCount, else the game. */
	public String formatName(boolean withCount)
	{
		// Both patterns get the current list size as argument 0.
		return ClientContext.formatString(withCount ? "TournamentData.NamePattern" : "TournamentData.Name",
				new Object[] { new Integer(players.size()) });
	}
	public void setTimed(boolean timed)
	{
		this.timed = timed;
	}
	public void setLimit(int limit)
	{
		this.limit = limit;
	}
	public void setSeed(int seed)
	{
		this.seed = seed;
	}
	/** Back to the start: every entrant gets the starting chips again, no table, level or count. */
	public void reset()
	{
		for (int i = 0; i < players.size(); i++)
		{
			TourneyPlayer p = (TourneyPlayer)players.get(i);
			// Replaces each entry with a fresh TourneyPlayer that keeps only the name and Player
			// and gets the starting chips, so other state on the old object isn't carried over;
			// anyone still holding an old object keeps a stale copy.
			players.set(i, new TourneyPlayer(p.getName(), config.getStartingChips(), p.getPlayer()));
		}
		// New lists instead of clear, so a list handed out earlier by getTableStates keeps its old
		// contents.
		dealers = new ArrayList();
		tableStates = new ArrayList();
		level = 0;
		handsPlayed = 0;
		elapsedMillis = 0;
		// Needs setConfig first, or getStartingChips fails on a non-empty list with
		// NullPointerException.
		playersLeft = players.size();
		bustCount = 0;
	}
	public void addPlayer(TourneyPlayer player)
	{
		players.add(player);
		// Adds one to playersLeft, so adding after a setPlayersLeft call raises that value by one.
		playersLeft++;
	}
	public TourneyPlayer getPlayer(String name)
	{
		// Linear search by exact name; the first match wins if names repeat, and null means no
		// such entrant.
		for (int i = 0; i < players.size(); i++)
			if (((TourneyPlayer)players.get(i)).getName().equals(name))
				return (TourneyPlayer)players.get(i);
		return null;
	}
	public List getPlayers()
	{
		return players;
	}
	/** Entrants who still have chips. */
	public int getPlayerCount()
	{
		int n = 0;
		for (int i = 0; i < players.size(); i++)
			if (((TourneyPlayer)players.get(i)).getChips() > 0)
				n++;
		return n;
	}
	/** A human plays in an interactive tournament; in a bot game only bots do. */
	public boolean isInteractive()
	{
		for (int i = 0; i < players.size(); i++)
		{
			Player p = ((TourneyPlayer)players.get(i)).getPlayer();
			// One human anywhere among the entrants makes the whole tournament interactive.
			if (p instanceof HumanPlayer)
				return true;
		}
		return false;
	}
	public boolean isBotGame()
	{
		return !isInteractive();
	}
	public boolean isOver()
	{
		// An empty tournament is never over; otherwise it ends when at most one stack remains,
		// e.g. three entrants with chips 0, 0 and 500 give true.
		return !players.isEmpty() && getPlayerCount() <= 1;
	}

	// ---- tables ----

	public void setDealers(List dealers)
	{
		// Copied, so later changes to the caller's list don't alter the tables; refresh must still
		// run before getTables or getTableIndex sees them.
		this.dealers = new ArrayList(dealers);
	}
	/** Snapshots of the tables, as of the last refresh. */
	public List getTableStates()
	{
		return tableStates;
	}
	public void refresh()
	{
		// Builds a new list and swaps it in at the end, so snapshots handed out earlier stay
		// unchanged.
		List states = new ArrayList();
		for (int i = 0; i < dealers.size(); i++)
			states.add(new TableState((TableDealer)dealers.get(i)));
		tableStates = states;
	}
	/** Puts the current level's blinds and ante on the table. */
	public void registerDealer(TableDealer dealer)
	{
		// setLevel doesn't touch any table, so call this after a level change for the dealer to
		// play the new blinds and ante.
		dealer.getTableState().setBlinds(getSmallBlind(), getBigBlind());
		dealer.getTableState().setAnte(getAnte());
	}

	// ---- levels ----

	public int getStartLevel()
	{
		return 0;
	}
	public int getLevel()
	{
		return level;
	}
	public void setLevel(int level)
	{
		this.level = level;
	}
	/** The level being played. */
	public TournamentLevel getCurrentLevel()
	{
		TournamentLevels levels = config.getLevels();
		// Clamped to the last defined level, e.g. with 10 levels a level of 12 still plays index
		// 9.
		return levels.getLevel(Math.min(level, levels.getLevelCount() - 1));
	}
	public double getSmallBlind()
	{
		return getCurrentLevel().getSmallBlind();
	}
	public double getBigBlind()
	{
		return getCurrentLevel().getBigBlind();
	}
	public double getAnte()
	{
		return getCurrentLevel().getAnte();
	}
	/** The rules of the level being played, read afresh on every call. */
	public Schedule getSchedule()
	{
		// last is true from the final level on, e.g. level 9 or higher of 10, which makes every
		// shouldAdvance check false.
		return new Schedule(getCurrentLevel(), level >= config.getLevels().getLevelCount() - 1);
	}

	/**
	 * When the current level ends and what a rebuy gives. The last level lasts to the end.
	 */
	public class Schedule
	{
		/**
		 * Fixed when getSchedule was called, so a later setLevel doesn't change it; timed and
		 * players are read live from the tournament.
		 */
		private final TournamentLevel rules;
		private final boolean last;

		Schedule(TournamentLevel rules, boolean last)
		{
			this.rules = rules;
			this.last = last;
		}
		public boolean shouldAdvanceByHands(int handsPlayed)
		{
			return !last && rules.isHandsStopReached(handsPlayed);
		}
		public boolean shouldAdvanceByTime(long minutes)
		{
			// Also needs the tournament to be timed; minutes is narrowed to int before the level
			// checks it.
			return !last && timed && rules.isMinutesStopReached((int)minutes);
		}
		public boolean shouldAdvanceByPlayers(int remaining)
		{
			// Busts are the whole list less those remaining, e.g. 9 entrants with 6 left passes 3.
			return !last && rules.isBustsStopReached(players.size() - remaining);
		}
		/** A player with this many chips or fewer may rebuy. */
		public double getRebuyThreshold()
		{
			return rules.getRebuyMax();
		}
		public double getRebuyChips()
		{
			return rules.getRebuyChips();
		}
		/** Rebuys are taken until the stack reaches this. */
		public double getRebuyGoal()
		{
			return rules.getRebuyChips();
		}
		public double getRebuyFee()
		{
			return rules.getRebuyCost();
		}
	}

	// ---- counters ----

	public void setBustCount(int busted, SeatPlacer placer)
	{
		// Adds busted to the running total instead of setting it.
		bustCount += busted;
	}
	public int getHandsPlayed()
	{
		return handsPlayed;
	}
	public void setHandsPlayed(int handsPlayed)
	{
		this.handsPlayed = handsPlayed;
	}
	public long getElapsedMillis()
	{
		return elapsedMillis;
	}
	public void setElapsedMillis(long elapsedMillis)
	{
		this.elapsedMillis = elapsedMillis;
	}
	public int getPlayersLeft()
	{
		return playersLeft;
	}
	public void setPlayersLeft(int playersLeft)
	{
		this.playersLeft = playersLeft;
	}

	// ---- results ----

	/** The biggest stack. */
	public double getChipStat()
	{
		return chipStat;
	}
	public void setChipStat(double chipStat)
	{
		this.chipStat = chipStat;
	}
	public void setMinChips(double minChips)
	{
		this.minChips = minChips;
	}
	public void setTotalChips(double totalChips)
	{
		this.totalChips = totalChips;
	}
	public void setActiveCount(int activeCount)
	{
		this.activeCount = activeCount;
	}
	public void calculateAverages()
	{
		// Needs setTotalChips and setActiveCount first; zero active players gives 0 instead of
		// dividing by zero.
		averageChips = activeCount == 0 ? 0 : totalChips / activeCount;
	}
	/** Players still in are placed by their chips, the biggest stack first. */
	public void calculateRanks()
	{
		List live = new ArrayList();
		for (int i = 0; i < players.size(); i++)
			if (((TourneyPlayer)players.get(i)).getChips() > 0)
				live.add(players.get(i));
		// Busted players are left out of the sort and keep whatever place they already had.
		Collections.sort(live, TourneyPlayer.getRankingComparator());
		for (int i = 0; i < live.size(); i++)
			((TourneyPlayer)live.get(i)).setPlace(i + 1);
	}
	/** The prize pool: every entrant's buy-in and every rebuy's cost. */
	public void calculateTotals()
	{
		// Buy-ins count the kept players, not getTotalEntrants, and the fee never enters the pool;
		// e.g. 10 players at 20 plus two rebuy entries of count 1 at cost 10 give 220.
		double pool = players.size() * config.getBuyIn();
		for (int i = 0; i < players.size(); i++)
			pool += rebuyCost((TourneyPlayer)players.get(i));
		prizePool = pool;
	}
	private static double rebuyCost(TourneyPlayer p)
	{
		double cost = 0;
		// A null rebuy list counts as no rebuys.
		for (int r = 0; p.getRebuys() != null && r < p.getRebuys().size(); r++)
		{
			RebuyInfo ri = (RebuyInfo)p.getRebuys().get(r);
			// One entry can stand for several rebuys, so count times cost, e.g. 3 at 5 adds 15.
			cost += ri.count * ri.cost;
		}
		return cost;
	}
	public double getPrizePool()
	{
		return prizePool;
	}
	/**
	 * Pays each player out of the game, and at the end everyone, the prize table's share of the
	 * pool for the place; without a prize table the winner takes all.
	 */
	public void calculatePayouts()
	{
		PayoutTable table = config.getPayouts();
		for (int i = 0; i < players.size(); i++)
		{
			TourneyPlayer p = (TourneyPlayer)players.get(i);
			// Skips unplaced players, whose place is below 1, and anyone still holding chips until
			// the tournament is over, so a live stack's payout is set only at the end.
			if (p.getPlace() < 1 || (p.getChips() > 0 && !isOver()))
				continue;
			// Example: a pool of 1000 and place 2 at 30 percent pays 300; with no prize table
			// place 1 gets 1000 and the rest 0.
			double percent = table != null ? table.getPayoutPercent(p.getPlace()) : (p.getPlace() == 1 ? 100 : 0);
			p.setPayout(prizePool * percent / 100);
		}
	}

	// ---- as the standings and the end overlay see it ----

	public TournamentInfo getInfo()
	{
		// The object is its own info view.
		return this;
	}
	public List getTables()
	{
		return tableStates;
	}
	public int getTableIndex(String name)
	{
		// Searches the last refreshed snapshots, so a moved player shows at the old table until
		// refresh runs.
		for (int i = 0; i < tableStates.size(); i++)
			if (((TableState)tableStates.get(i)).hasPlayerNamed(name))
				return i;
		return -1;
	}
	/** Out of the tournament, or the tournament is over. */
	public boolean hasFinished(String name)
	{
		TourneyPlayer p = getPlayer(name);
		// Once the tournament is over, every name counts as finished, the winner and unknown names
		// included.
		return isOver() || (p != null && p.getChips() <= 0);
	}
	public double getPayout(TourneyPlayer player)
	{
		return player.getPayout();
	}
	public int getPlace(String name)
	{
		TourneyPlayer p = getPlayer(name);
		return p == null ? -1 : p.getPlace();
	}
	public int getTotalEntrants()
	{
		// Example: 6 players kept and setPlayerCount(9) give 9; with no count set it is the list
		// size.
		return Math.max(players.size(), entrants);
	}
	/** How many entered, where the players kept are fewer. */
	public void setPlayerCount(int entrants)
	{
		this.entrants = entrants;
	}
	/** The blinds the tournament starts at. */
	public double getLowStake()
	{
		// Reads level 0 whatever level is being played; getHighStake does the same for the big
		// blind.
		return config.getLevels().getLevel(0).getSmallBlind();
	}
	public double getHighStake()
	{
		return config.getLevels().getLevel(0).getBigBlind();
	}
	public boolean isWinner(String name)
	{
		// True only once over, though calculateRanks also gives place 1 to the chip leader during
		// play.
		return isOver() && getPlace(name) == 1;
	}
	public double getPrize(String name)
	{
		TourneyPlayer p = getPlayer(name);
		return p == null ? 0 : p.getPayout();
	}
	public double getProfit(String name)
	{
		TourneyPlayer p = getPlayer(name);
		if (p == null)
			return 0;
		// Example: payout 300, buy-in 100, fee 10 and rebuys costing 50 give 140.
		return p.getPayout() - config.getBuyIn() - config.getFee() - rebuyCost(p);
	}
	/** Tournaments here are played for chips, not money. */
	public boolean isRealMoney()
	{
		return false;
	}
}
