/*
 * Uses String.compareTo, so the order is case-sensitive, by character value; ties fall back to
 * rank.
 */
package com.talsarix.poker.tournament;

/**
 * Orders the standings by name.
 */
public class NameComparator extends StandingsComparator
{
	public NameComparator(StandingsTableModel model)
	{
		super(model);
	}
	protected int compareRows(TourneyPlayer a, TourneyPlayer b)
	{
		return a.getName().compareTo(b.getName());
	}
}
