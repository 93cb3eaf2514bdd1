/*
 * Subtracts the two places, so lower place numbers come first when ascending; direction and ties
 * are left to StandingsComparator.
 */
package com.talsarix.poker.tournament;

/**
 * Orders the standings by place.
 */
public class PlaceComparator extends StandingsComparator
{
	public PlaceComparator(StandingsTableModel model)
	{
		super(model);
	}
	protected int compareRows(TourneyPlayer a, TourneyPlayer b)
	{
		return a.getPlace() - b.getPlace();
	}
}
