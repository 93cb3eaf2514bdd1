/*
 * Shows the Object[] rows from StatsView.getSessionData. FIELDS maps each visible column to a
 * field index, and Double fields are formatted as cash. The list is kept by reference, so the
 * table shows whatever the list holds when it is read.
 */
package com.talsarix.poker.R;

import com.talsarix.meerkat.Action;
import com.talsarix.poker.Logger;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The player summary's columns over the players' rows: name, site, dollars won, rake paid,
 * hands, ring games, tournaments and type.
 */
public class PlayerTableModel extends AbstractTableModel
{
  /** The row field each column shows; see StatsView.getSessionData. */
  private static final int[] FIELDS = { 0, 11, 1, 12, 2, 8, 9, 10 };
  /**
   * Each entry matches FIELDS by position and is the suffix of a resource key.
   */
  private static final String[] NAMES = { "Player", "Site", "DollarsWon", "RakePaid", "Hands", "RingGames", "Tournaments", "PlayerType" };
  private final List rows;

  public PlayerTableModel(PlayerSummaryPanel panel, List rows)
  {
    this.rows = rows;
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public int getColumnCount()
  {
    return FIELDS.length;
  }

  public String getColumnName(int column)
  {
    return Logger.getString("Stats.SessionPlayerDataSummary." + NAMES[column]);
  }

  public Object getValueAt(int row, int column)
  {
    Object value = ((Object[])rows.get(row))[FIELDS[column]];
    // Only Doubles are formatted, so dollars won and rake paid show as cash while hand counts,
    // game counts and text pass through unchanged.
    return value instanceof Double ? Action.formatCash(((Double)value).doubleValue()) : value;
  }
}
