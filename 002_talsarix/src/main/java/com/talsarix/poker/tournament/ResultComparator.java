package com.talsarix.poker.tournament;

/**
 * Orders the standings by prize.
 */
public class ResultComparator extends StandingsComparator
{
	public ResultComparator(StandingsTableModel model)
	{
		super(model);
	}
	protected int compareRows(TourneyPlayer a, TourneyPlayer b)
	{
		return Double.compare(model.getTournament().getPayout(a), model.getTournament().getPayout(b));
	}
}
