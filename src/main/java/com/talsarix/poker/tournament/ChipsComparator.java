/*
 * Ascending by chip count; StandingsComparator flips the sign for descending order and breaks ties
 * by rank.
 */
package com.talsarix.poker.tournament;

/**
 * Orders the standings by chips.
 */
public class ChipsComparator extends StandingsComparator
{
	public ChipsComparator(StandingsTableModel model)
	{
		super(model);
	}
	protected int compareRows(TourneyPlayer a, TourneyPlayer b)
	{
		return Double.compare(a.getChips(), b.getChips());
	}
}
