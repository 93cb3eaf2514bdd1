/*
 * Shows a titled session table with one row per player and eight columns: player, site, dollars
 * won, rake, hands, ring games, tournaments and type. The rows come from a PlayerTableModel built
 * over the inherited table data. A sort request for a displayed column is translated through
 * columnIndices before reaching the base class.
 */
package com.talsarix.poker.R;

import com.talsarix.poker.Logger;

import javax.swing.BorderFactory;
import javax.swing.table.AbstractTableModel;

public class PlayerSummaryPanel extends SessionTable
{
  private static final String[] columnNames = {Logger.getString("Stats.SessionPlayerDataSummary.Player"), Logger.getString("Stats.SessionPlayerDataSummary.Site"), Logger.getString("Stats.SessionPlayerDataSummary.DollarsWon"), Logger.getString("Stats.SessionPlayerDataSummary.RakePaid"), Logger.getString("Stats.SessionPlayerDataSummary.Hands"), Logger.getString("Stats.SessionPlayerDataSummary.RingGames"), Logger.getString("Stats.SessionPlayerDataSummary.Tournaments"), Logger.getString("Stats.SessionPlayerDataSummary.PlayerType") };
  private static final String[] columnTips = {Logger.getString("Stats.SessionPlayerDataSummary.PlayerDescription"), Logger.getString("Stats.SessionPlayerDataSummary.SiteDescription"), Logger.getString("Stats.SessionPlayerDataSummary.DollarsWonDescription"), Logger.getString("Stats.SessionPlayerDataSummary.RakePaidDescription"), Logger.getString("Stats.SessionPlayerDataSummary.HandsDescription"), Logger.getString("Stats.SessionPlayerDataSummary.RingGamesDescription"), Logger.getString("Stats.SessionPlayerDataSummary.TournamentsDescription"), Logger.getString("Stats.SessionPlayerDataSummary.PlayerTypeDescription") };
  
  // Maps each displayed column to the sort column of the underlying table
  private static final int[] columnIndices = { 0, 11, 1, 12, 2, 8, 9, 10 };
  
  private int columnIndex(int i)
  {
    // Only 0 to 7 are valid. Any other index throws ArrayIndexOutOfBoundsException.
    return columnIndices[i];
  }
  
  public void sortByColumn(int column)
  {
    super.sortByColumn(columnIndex(column));
  }
  
  public PlayerSummaryPanel(StatsView prefs)
  {
    super(prefs.getSessionData());
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Logger.getString("Stats.SessionPlayerDataSummary.Players")), BorderFactory.createEmptyBorder(8, 8, 8, 8)));
  }
  
  public AbstractTableModel createTableModel()
  {
    return new PlayerTableModel(this, getTableData());
  }
}
