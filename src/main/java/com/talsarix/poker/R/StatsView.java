/*
 * Lists every sitting that has hands in a single-selection table, taken from Session's static list
 * once, when the view is built. Selecting a row tells the PokerApp client which sitting is
 * selected, and getSessionData reads that choice back to build the player summary rows that
 * PlayerTableModel shows. Amounts go through Session.inUnits with the units from ColorPrefsDialog.
 * Changing that preference makes the table read its columns again, so the per-hand and per-hour
 * headings follow. The view starts listening to preferences when it is built and stops in
 * removeNotify.
 */
package com.talsarix.poker.R;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.util.PreferenceChangeEvent;
import com.talsarix.meerkat.util.PreferenceChangeListener;
import com.talsarix.poker.Logger;
import com.talsarix.poker.PokerApp;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The sittings played and imported, a row each: when and where, the hands, the stakes, and what
 * the hero won in all, each hand and each hour, in the display units. Selecting a row selects
 * that sitting for the player summary.
 */
public class StatsView extends JPanel implements PreferenceChangeListener
{
  private static final String[] COLUMNS = { "Start", "Site", "Table", "Hands", "Stakes", "Won" };
  /**
   * The number pattern comes from a resource string and is read once, when the class loads.
   */
  private static final DecimalFormat FIGURE = new DecimalFormat(Logger.getString("Stats.HistoryTable.DecimalFormat"));
  private final PokerApp client;
  /**
   * A snapshot: sittings started after the view is built do not appear until a new view is made.
   */
  private final List sessions = new ArrayList();
  private final AbstractTableModel model;
  private final JTable table;

  public StatsView(PokerApp client)
  {
    super(new BorderLayout());
    this.client = client;
    for (int i = 0; i < Session.getSessions().size(); i++)
      if (!Session.getSession(i).getHands().isEmpty())
        sessions.add(Session.getSession(i));
    model = new AbstractTableModel() {
      public int getRowCount()
      {
        return sessions.size();
      }

      public int getColumnCount()
      {
        // The two columns beyond COLUMNS are per hand and per hour. getColumnName checks for them
        // first, since COLUMNS has no entry at those indexes.
        return COLUMNS.length + 2;
      }

      public String getColumnName(int column)
      {
        if (column == COLUMNS.length)
          return ColorPrefsDialog.perHandLabel(ColorPrefsDialog.getUnits());
        if (column == COLUMNS.length + 1)
          return ColorPrefsDialog.perHourLabel(ColorPrefsDialog.getUnits());
        return Logger.getString("Stats.StatsView." + COLUMNS[column]);
      }

      public Object getValueAt(int row, int column)
      {
        return getFigure((Session)sessions.get(row), column);
      }
    };
    table = new JTable(model);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e)
      {
        // Ignores events from a selection still being dragged, and a cleared selection, where the
        // selected row is -1.
        if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0)
          StatsView.this.client.setSelectedSession((Session)sessions.get(table.getSelectedRow()));
      }
    });
    setBorder(BorderFactory.createTitledBorder(Logger.getString("Stats.StatsView.Sessions")));
    add(new JScrollPane(table), BorderLayout.CENTER);
    // Restores the client's sitting if it is listed, otherwise picks the last one. The listener is
    // already attached, so setting the row also passes the choice to the client.
    int selected = sessions.indexOf(client.getSelectedSession());
    if (selected < 0 && !sessions.isEmpty())
      selected = sessions.size() - 1;
    if (selected >= 0)
      table.setRowSelectionInterval(selected, selected);
    Logger.getPreferences().addPreferenceChangeListener(this);
  }

  /** A cell of the table: the figures in the display units where they are amounts. */
  public Object getFigure(Session session, int column)
  {
    int units = ColorPrefsDialog.getUnits();
    switch (column) {
    case 0:
      return new SimpleDateFormat(Logger.getString("Stats.HandTableModel.TimeFormat")).format(new Date(session.getStartTime()));
    case 1:
      return session.getSite();
    case 2:
      return session.getTableName();
    case 3:
      return new Integer(session.getHands().size());
    case 4:
      // Tournaments supply their own text. A ring sitting shows half its stake over its stake, so
      // stake 2 shows as 1 and 2 formatted.
      return session instanceof TournamentSession ? ((TournamentSession)session).getStakesText()
          : Action.formatCash(session.getStake() / 2) + "/" + Action.formatCash(session.getStake());
    case 5:
      return FIGURE.format(session.inUnits(session.getAmount(null), units)) + " " + ColorPrefsDialog.shortUnitLabel(units);
    case 6:
      return FIGURE.format(session.getWonPerHand(units));
    default:
      return FIGURE.format(session.getWonPerHour(units));
    }
  }

  public JTable getTable()
  {
    return table;
  }

  /**
   * The players of the selected sitting, a row each: 0 name, 1 dollars won there, 2 hands dealt
   * in there, 8 ring games and 9 tournaments played in all, 10 type, 11 site, 12 rake paid there.
   * Fields 3 to 7 are not kept here.
   */
  public List getSessionData()
  {
    List rows = new ArrayList();
    Session session = client.getSelectedSession();
    if (session == null)
      return rows;
    List names = session.getPlayerNames();
    for (int i = 0; i < names.size(); i++) {
      String name = (String)names.get(i);
      int ring = 0, tournaments = 0;
      // Counts every live sitting where the name sat in any hand, the selected one included,
      // splitting tournament sittings from ring sittings.
      for (int s = 0; s < Session.getSessions().size(); s++) {
        Session other = Session.getSession(s);
        if (other.getPlayerNames().contains(name)) {
          if (other instanceof TournamentSession)
            tournaments++;
          else
            ring++;
        }
      }
      // Thirteen slots, so index 12 fits. Slots 3 to 7 stay null.
      Object[] row = new Object[13];
      row[0] = name;
      row[1] = new Double(session.getAmount(name));
      row[2] = new Integer(session.getHandCount(name));
      row[8] = new Integer(ring);
      row[9] = new Integer(tournaments);
      // Compares the name with getHeroName. When that is null, equals gives false and every player
      // is listed as an opponent.
      row[10] = Logger.getString(name.equals(session.getHeroName()) ? "Stats.StatsView.Hero" : "Stats.StatsView.Opponent");
      row[11] = session.getSite();
      row[12] = new Double(session.getRakePaid(name));
      rows.add(row);
    }
    return rows;
  }

  /** The figures follow the display units when they are changed. */
  public void preferenceChange(PreferenceChangeEvent e)
  {
    if (e.getKey().equals("PLAYER_STATS_UNITS")) {
      // A structure change makes the JTable read the column headings again, and the per-hand and
      // per-hour headings depend on the units.
      model.fireTableStructureChanged();
    }
  }

  /** Stops following the settings once its window is gone. */
  public void removeNotify()
  {
    // Without this, the preferences would keep a reference to the view and call it after its
    // window is gone.
    Logger.getPreferences().removePreferenceChangeListener(this);
    super.removeNotify();
  }
}
