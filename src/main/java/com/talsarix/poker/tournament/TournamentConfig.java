/*
 * Every field is final and set once in the constructor, and the getters only read them.
 * TournamentData reads the levels, starting chips, buy-in, fee and payout table from it during
 * play, and a saved result rebuilds one with fixed table and field sizes.
 */
package com.talsarix.poker.tournament;

/**
 * The rules a tournament is set up with: table size, field size, starting chips, rebuys, the
 * bots' profile, buy-in and the house's fee, blind levels and prizes.
 */
public class TournamentConfig
{
	private final int seatsPerTable;
	private final int minPlayers;
	private final int maxPlayers;
	private final double startingChips;
	private final int maxRebuys;
	private final boolean usesAmanda;
	private final double buyIn;
	private final double fee;
	/**
	 * Held by reference, so changes to these objects after construction show through the getters.
	 */
	private final TournamentLevels levels;
	private final PayoutTable payouts;

	/**
	 * @param usesAmanda bots are made from the "Amanda" profile rather than "Soli"
	 * @param buyIn what each entrant puts into the prize pool; the fee goes to the house
	 * @param payouts the prize table, or null for winner takes all
	 */
	public TournamentConfig(int seatsPerTable, int minPlayers, int maxPlayers, double startingChips,
			int maxRebuys, boolean usesAmanda, double buyIn, double fee, TournamentLevels levels, PayoutTable payouts)
	{
		this.seatsPerTable = seatsPerTable;
		this.minPlayers = minPlayers;
		this.maxPlayers = maxPlayers;
		this.startingChips = startingChips;
		this.maxRebuys = maxRebuys;
		this.usesAmanda = usesAmanda;
		this.buyIn = buyIn;
		this.fee = fee;
		this.levels = levels;
		this.payouts = payouts;
	}
	public int getSeatsPerTable()
	{
		return seatsPerTable;
	}
	public int getMinPlayers()
	{
		return minPlayers;
	}
	public int getMaxPlayers()
	{
		return maxPlayers;
	}
	public double getStartingChips()
	{
		return startingChips;
	}
	public int getMaxRebuys()
	{
		return maxRebuys;
	}
	public boolean usesAmanda()
	{
		return usesAmanda;
	}
	/**
	 * Only the prize-pool part; TournamentData adds it once per kept player to the pool, while the
	 * fee is taken off only in a player's profit.
	 */
	public double getBuyIn()
	{
		return buyIn;
	}
	public double getFee()
	{
		return fee;
	}
	public TournamentLevels getLevels()
	{
		return levels;
	}
	/**
	 * May be null; TournamentData.calculatePayouts then gives place 1 the whole pool.
	 */
	public PayoutTable getPayouts()
	{
		return payouts;
	}
}
