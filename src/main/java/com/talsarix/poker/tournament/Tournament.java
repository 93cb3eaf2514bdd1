/*
 * Read-only view of a tournament shared by the standings comparators and the end display: players,
 * tables, places, payouts and money totals, most of them looked up by player name.
 */
package com.talsarix.poker.tournament;

import java.util.List;

/**
 * A tournament as its standings and its end overlay see it.
 */
public interface Tournament
{
	public TournamentInfo getInfo();
	public String getName();
	public List getPlayers();
	/** The tables, as of the last refresh. */
	public List getTables();
	/** The index in getTables of the named player's table, or -1. */
	public int getTableIndex(String name);
	public boolean hasFinished(String name);
	/**
	 * Takes the player object itself, where the other per-player lookups take a name.
	 */
	public double getPayout(TourneyPlayer player);
	public double getPrizePool();
	/** The named player's place, or -1 while it has none. */
	public int getPlace(String name);
	public int getTotalEntrants();
	public boolean isWinner(String name);
	public double getPrize(String name);
	/** The prize less the buy-in, its fee and the rebuys paid. */
	public double getProfit(String name);
	public boolean isRealMoney();
}
