/*
 * Orders by the index of each player's table in the last refreshed table list; a busted player's
 * -1 sorts before table 0 when ascending.
 */
package com.talsarix.poker.tournament;

/**
 * Orders the standings by table; the busted have none.
 */
public class TableComparator extends StandingsComparator
{
	public TableComparator(StandingsTableModel model)
	{
		super(model);
	}
	protected int compareRows(TourneyPlayer a, TourneyPlayer b)
	{
		return model.getTournament().getTableIndex(a.getName()) - model.getTournament().getTableIndex(b.getName());
	}
}
