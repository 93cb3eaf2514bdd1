/*
 * Presents a Tournament's players as five read-only columns: place, name, table, chips and result.
 * Rows come from a copy of the tournament's player list, taken under the tournament's lock in
 * refreshRows. sortByColumn and resort reorder that copy, while getRowCount reads the live list's
 * size. getValueAt formats each column using localized text and patterns from ClientContext.
 * Comparators per column come from getComparatorForColumn and are each handed this model.
 */
package com.talsarix.poker.tournament;

import com.talsarix.meerkat.Action;
import com.talsarix.poker.ClientContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class StandingsTableModel
extends AbstractTableModel
{
	/**
	 * The number pattern is read once from a localized resource when the class loads and shared by
	 * all instances.
	 */
	private static final DecimalFormat CHIPS_FORMAT = new DecimalFormat(ClientContext.getString("TournamentStandingsTableModel.DecimalFormat"));
	private static final int COLUMN_COUNT = 5;
	public static final int COL_PLACE = 0;
	public static final int COL_NAME = 1;
	public static final int COL_TABLE = 2;
	public static final int COL_CHIPS = 3;
	public static final int COL_RESULT = 4;
	/**
	 * Header order must match the COL_ constants, since getColumnName indexes this array by column
	 * number.
	 */
	private String[] columnNames = {ClientContext.getString("TournamentStandingsTableModel.Place"), ClientContext.getString("TournamentStandingsTableModel.Name"), ClientContext.getString("TournamentStandingsTableModel.Table"), ClientContext.getString("TournamentStandingsTableModel.Chips"), ClientContext.getString("TournamentStandingsTableModel.Result")};
	private Tournament tournament = null;
	private boolean sortAscending = false;
	/**
	 * -1 means no column has been chosen yet; a resort in that state falls through to the result
	 * comparator.
	 */
	private int sortColumn = -1;
	private List rows = new ArrayList();

	public StandingsTableModel(Tournament tournament)
	{
		this.tournament = tournament;

		fireTableDataChanged();

		refreshRows();
	}
	/**
	 * The row copy is taken only after the change events fire, so listeners repaint before the new
	 * rows exist.
	 */
	public void setTournament(Tournament tournament)
	{
		this.tournament = tournament;

		fireTableDataChanged();
		fireTableRowsUpdated(0, getRowCount());
		refreshRows();
	}
	/**
	 * The list is replaced rather than cleared, so a caller still holding the old list keeps its
	 * contents. A null tournament leaves the previous rows untouched.
	 */
	private void refreshRows()
	{
		if (this.tournament != null)
		{
			synchronized (this.tournament)
			{
				this.rows = new ArrayList();

				int size = this.tournament.getPlayers().size();

				for (int j = 0; j < size; j++)
				{
					this.rows.add(this.tournament.getPlayers().get(j));
				}
			}
		}
	}
	public int getColumnCount()
	{
		return COLUMN_COUNT;
	}
	/**
	 * Counts the tournament's live player list, not the sorted copy, and reports 0 when either the
	 * tournament or its list is null.
	 */
	public int getRowCount()
	{
		if ((this.tournament == null) || (this.tournament.getPlayers() == null)) return 0;

		return this.tournament.getPlayers().size();
	}
	public String getColumnName(int column)
	{
		return this.columnNames[column];
	}
	/**
	 * Resolves the player's table index to a TableState in the tournament's table list and returns
	 * its id. The result is -1 when there is no tournament, no player, an out-of-range index or a
	 * null entry.
	 */
	public int getTableIdForRow(int rowIndex)
	{
		if ((this.tournament == null) || (this.tournament.getPlayers() == null))
		{
			return -1;
		}
		TourneyPlayer tp = getRow(rowIndex);
		if (tp != null)
		{
			int tableIndex = this.tournament.getTableIndex(tp.getName());
			if ((tableIndex >= 0) && (tableIndex < this.tournament.getTables().size()))
			{
				TableState ts = (TableState)this.tournament.getTables().get(tableIndex);
				if (ts != null)
				{
					return ts.getTableId();
				}
			}
		}
		return -1;
	}
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (this.rows == null)
		{
			return "";
		}

		TourneyPlayer tp = getRow(rowIndex);

		switch (columnIndex)
		{
		// A place of -1 means not yet placed and shows as blank.
		case COL_PLACE:
			if (tp.getPlace() == -1)
			{
				return "";
			}

			return new Integer(tp.getPlace());
		case COL_NAME:
			return tp.getName();
		// A negative table index means the player is seated nowhere: zero chips shows the Busted
		// text, otherwise a blank. Otherwise the index is shown 1-based, so index 2 renders as
		// table 3.
		case COL_TABLE:
			int tableIndex = this.tournament.getTableIndex(tp.getName());
			if (tableIndex < 0)
			{
				if (tp.getChips() == 0.0D)
				{
					return ClientContext.getString("TournamentStandingsTableModel.Busted");
				}

				return "";
			}

			return ClientContext.formatString("TournamentStandingsTableModel.TablePattern", new Object[] { new Integer(tableIndex + 1) });
		case COL_CHIPS:
			return CHIPS_FORMAT.format(tp.getChips());
		// The payout is shown once the tournament reports the player finished, or once their chips
		// reach zero or below.
		case COL_RESULT:
			if ((this.tournament.hasFinished(tp.getName())) || (tp.getChips() <= 0.0D))
			{
				return Action.formatCash(this.tournament.getPayout(tp));
			}

			return "";
		}

		return "";
	}
	/**
	 * Clicking the same column again flips the direction, while a new column keeps the current
	 * direction. For example, chips, then chips again, turns sortAscending from false to true.
	 */
	public void sortByColumn(int column)
	{
		if (this.sortColumn == column)
		{
			this.sortAscending = (!this.sortAscending);
		}

		this.sortColumn = column;

		resort();
	}
	public void resort()
	{
		Collections.sort(this.rows, getComparatorForColumn(this.sortColumn));

		fireTableDataChanged();
	}
	public Comparator getComparatorForColumn(int column)
	{
		if (column == COL_PLACE)
			return new PlaceComparator(this);
		if (column == COL_NAME)
			return new NameComparator(this);
		if (column == COL_TABLE)
			return new TableComparator(this);
		if (column == COL_CHIPS) {
			return new ChipsComparator(this);
		}

		// Any column not matched above, including the initial -1, sorts by result.
		return new ResultComparator(this);
	}
	public boolean isSortAscending()
	{
		return this.sortAscending;
	}
	public Tournament getTournament()
	{
		return this.tournament;
	}
	/**
	 * Indexes the sorted copy, so row numbers follow the current sort order; an index past its end
	 * throws from ArrayList.get.
	 */
	public TourneyPlayer getRow(int rowIndex)
	{
		if (this.rows == null) return null;

		return (TourneyPlayer)this.rows.get(rowIndex);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
