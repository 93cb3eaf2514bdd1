/*
 * Template for the standings sort: a subclass supplies an ascending comparison of two players, and
 * compare applies the model's current direction, then the ranking comparator as tiebreak. The
 * direction is read on every call, so a change in the model takes effect at the next sort.
 */
package com.talsarix.poker.tournament;

import java.util.Comparator;

/**
 * Orders the standings' rows by one column, in the model's direction; ties go by rank.
 */
public abstract class StandingsComparator implements Comparator
{
	protected final StandingsTableModel model;

	protected StandingsComparator(StandingsTableModel model)
	{
		this.model = model;
	}
	/** Negative when a comes first in ascending order. */
	protected abstract int compareRows(TourneyPlayer a, TourneyPlayer b);

	public int compare(Object a, Object b)
	{
		int cmp = compareRows((TourneyPlayer)a, (TourneyPlayer)b);
		if (!model.isSortAscending())
			cmp = -cmp;
		// The tiebreak is not negated, so tied rows keep rank order whichever way the column is
		// sorted.
		return cmp != 0 ? cmp : TourneyPlayer.getRankingComparator().compare(a, b);
	}
}
