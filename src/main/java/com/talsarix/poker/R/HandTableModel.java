/*
 * Serves a HandHistoryTable's hand list as a Swing table model. Row counts and cells are read from
 * that list on every call. Sorting reorders the list itself in place and then fires a full data
 * change so the view redraws. The won and cards columns use the hand's hero seat and stay blank
 * when it is -1.
 */
package com.talsarix.poker.R;

import com.talsarix.poker.Logger;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * The hand list's columns: the hand's number, when it was played, what the hero won, the hero's
 * cards and the board. Sorting orders the hands themselves, so the table shows them sorted.
 */
public class HandTableModel extends AbstractTableModel
{
  /**
   * These are resource keys that getColumnName resolves through Logger.getString, not display
   * text.
   */
  private static final String[] COLUMNS = { "Stats.HandTableModel.Hand", "Stats.HandTableModel.Time", "Stats.HandTableModel.Won",
      "Stats.HandTableModel.Cards", "Stats.HandTableModel.Board" };
  private final HandHistoryTable table;
  /**
   * Starts at -1, so the first click on any column starts a fresh sort instead of flipping one.
   */
  private int sortColumn = -1;
  private boolean descending;

  public HandTableModel(HandHistoryTable table)
  {
    this.table = table;
  }

  public int getRowCount()
  {
    return table.getHandList().size();
  }

  public int getColumnCount()
  {
    return COLUMNS.length;
  }

  public String getColumnName(int column)
  {
    return Logger.getString(COLUMNS[column]);
  }

  public Object getValueAt(int row, int column)
  {
    HandRecord hand = table.getEntry(row);
    int hero = heroSeat(hand);
    switch (column) {
    case 0:
      return String.valueOf(hand.getGameId());
    case 1:
      // A new SimpleDateFormat is built for each cell from the resource pattern.
      return new SimpleDateFormat(Logger.getString("Stats.HandTableModel.TimeFormat")).format(new Date(hand.getTimestamp()));
    case 2:
      return hero < 0 ? "" : HandHistoryTable.decimalFormat.format(hand.getNetWon(hero));
    case 3:
      return hero < 0 ? "" : hand.getHand(hero).toString();
    default:
      // This branch covers column 4 and any higher index.
      return hand.getBoard().toString();
    }
  }

  /** Sorts by the column, the other way round when it is clicked again. */
  public void sortByColumn(final int column)
  {
    // Clicking the same column flips the direction. A new column starts with descending false,
    // which under the reversed return below puts larger values first.
    descending = column == sortColumn ? !descending : false;
    sortColumn = column;
    table.getHandList().sort(new Comparator() {
      public int compare(Object a, Object b)
      {
        HandRecord x = (HandRecord)a, y = (HandRecord)b;
        int cmp;
        // Game id and time compare as numbers, won compares as the hero's net, and cards and board
        // compare as the same text the cells show.
        if (column == 0)
          cmp = Long.compare(x.getGameId(), y.getGameId());
        else if (column == 1)
          cmp = Long.compare(x.getTimestamp(), y.getTimestamp());
        else if (column == 2)
          cmp = Double.compare(net(x), net(y));
        else
          cmp = String.valueOf(getCells(x, column)).compareTo(String.valueOf(getCells(y, column)));
        // the table lists the hands last first
        return descending ? cmp : -cmp;
      }
    });
    // Tells the table that every row may have changed, since the list was reordered in place.
    fireTableDataChanged();
  }

  /** The seat of the hero the hand names: the player, in the hands played here. */
  private static int heroSeat(HandRecord hand)
  {
    return hand.getHeroSeat();
  }

  private double net(HandRecord hand)
  {
    int hero = heroSeat(hand);
    // A hand with no hero counts as 0, so it sorts among the break-even hands.
    return hero < 0 ? 0 : hand.getNetWon(hero);
  }

  private Object getCells(HandRecord hand, int column)
  {
    int hero = heroSeat(hand);
    // Mirrors getValueAt for columns 3 and 4, so the text order matches what the user sees.
    return column == 3 ? (hero < 0 ? "" : hand.getHand(hero).toString()) : hand.getBoard().toString();
  }
}
