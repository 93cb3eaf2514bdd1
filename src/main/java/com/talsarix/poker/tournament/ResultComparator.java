/*
 * Ranks players by the payout the tournament reports for each.
 */
package com.talsarix.poker.tournament;

/**
 * Orders the standings by prize; a player still in, whose prize is not decided (-1), above any.
 */
public class ResultComparator extends StandingsComparator
{
	public ResultComparator(StandingsTableModel model)
	{
		super(model);
	}
	protected int compareRows(TourneyPlayer a, TourneyPlayer b)
	{
		return Double.compare(result(a), result(b));
	}
	private double result(TourneyPlayer p)
	{
		double payout = model.getTournament().getPayout(p);
		// An undecided -1 becomes Double.MAX_VALUE, so in ascending order live players sort after
		// every paid one, and in descending order before them.
		return payout < 0 ? Double.MAX_VALUE : payout;
	}
}
