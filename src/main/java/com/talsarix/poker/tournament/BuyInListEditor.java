/*
 * A Swing panel that edits a list of buy-in rows in a two-column table, with a vertical toolbar of
 * insert and remove buttons on its right. The panel's BuyInList holds the data, and the table
 * model is given that list's getList(), so the model must be re-pointed whenever the list is
 * replaced, as setBuyInList does. Button clicks go to insertRow and removeRow. Each of these
 * changes the list, notifies the model, fixes up the selection and then calls fireBuyInChanged.
 * Listeners of both kinds share one Vector and are told apart by type when events are fired.
 */
package com.talsarix.poker.tournament;

import com.talsarix.ui.DataTable;
import com.talsarix.ui.IconButton;
import com.talsarix.poker.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BuyInListEditor extends JPanel
{
  /**
   * Stored by the constructor and not read anywhere else in this class.
   */
  private Tournament tournament;
  /**
   * setBuyInList replaces this object outright, which is why it also reassigns the model's list
   * reference.
   */
  private BuyInList buyInList;
  protected BuyInTableModel tableModel;
  protected DataTable table;
  private JToolBar toolBar;
  protected JButton insertButton;
  protected JButton removeButton;

  public static final int COLUMN_PRIZE_BUY_IN  = 0;
  public static final int COLUMN_HOUSE_BUY_IN  = 1;

  private static final Color backgroundColor = new Color(200, 220, 200);

  /**
   * Preferred widths indexed by column number in configureColumns, so there must be an entry for
   * every model column.
   */
  private int[] columnWidths = {
      25, 25};

  /**
   * Holds PropertyChangeListeners and ListSelectionListeners together. Each fire method picks its
   * own kind with instanceof, so an object implementing both interfaces gets both kinds of events.
   */
  private Vector listeners = new Vector();

  public BuyInListEditor(Tournament tournament)
  {
    this.tournament = tournament;
    // The list must exist before createTablePane runs, because createTableModel hands its
    // getList() to the model.
    buyInList = new BuyInList();


    this.setLayout(new BorderLayout(3, 3));

    add(getToolBar(), BorderLayout.EAST);
    add(createTablePane(), BorderLayout.CENTER);

  }

  /**
   * bi must be non-null; with assertions off, a null reaches size() and throws
   * NullPointerException. An empty input is replaced by one default (1, 0) entry rather than shown
   * as an empty table.
   */
  public void setBuyInList(List bi) {
    assert bi!=null;
    if (bi.size()==0) {
      buyInList = new BuyInList();
      buyInList.add(1, 0);
    } else {
      buyInList = new BuyInList(bi);
    }

    // The model keeps its own reference to the list. It has to be pointed at the new list before
    // the refresh, or the table would go on showing the old rows.
    tableModel.list = buyInList.getList();
    tableModel.fireTableDataChanged();



  }

  /**
   * When the list is empty, a default (1, 0) entry is added to the edited BuyInList itself, not
   * only to the returned value, and no table event is fired for it.
   */
  public List getBuyInList() {
    if (buyInList.size()==0) {
      buyInList.add(1, 0);
    }
    return buyInList.getList();
  }

  /**
   * Builds the toolbar on the first call and returns the same instance after that.
   */
  private JToolBar getToolBar()
  {
    if (toolBar == null) {
      toolBar = new JToolBar(SwingConstants.VERTICAL);
      toolBar.setRollover(true);
      toolBar.setFloatable(false);
      toolBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1,
          1));

      toolBar.add(getInsertButton());
      toolBar.add(getRemoveButton());
    }

    return toolBar;

  }

  private JScrollPane createTablePane()
  {
    // Remove starts disabled because no row is selected yet; insertRow and removeRow enable and
    // disable it from then on.
    getRemoveButton().setEnabled(false);

    table = new DataTable(createTableModel()) {
          // Tool tip for the column under the mouse
          protected String getToolTipTextAt(MouseEvent e, int col) {
            Point p = e.getPoint();
            int column = columnAtPoint(p);

            // Columns other than the two known ones get an empty tip.
            String tip = "";
            if (column == COLUMN_PRIZE_BUY_IN) {
              tip = Logger.getString(
                  "BuyInListEditor.EditPrizeBuyIn");
            }
            else if (column == COLUMN_HOUSE_BUY_IN) {
              tip = Logger.getString(
                  "BuyInListEditor.EditHouseBuyIn");
            }
            return tip;
          }
        };
    // Only a selection that has become empty while no cell is being edited is forwarded; ordinary
    // row changes are not passed on to this panel's listeners.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e)
      {
        boolean editing = table.isEditing();
        if (table.getSelectedRow() == -1 && !editing) {
          // No selection exists, but the user is not editing so
          // it is assumed that something changed...
          fireSelectionChanged();
        }

      }
    });

    JScrollPane pane = new JScrollPane(table);
    table.setPreferredScrollableViewportSize(new Dimension(170, 60));
    // Single selection matches insertRow and removeRow, which act only on getSelectedRow.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    configureColumns();

    return pane;

  }

  private AbstractTableModel createTableModel()
  {
    // The model gets a back-reference to this editor and the current list.
    tableModel = new BuyInTableModel(this, buyInList.getList());
    return tableModel;

  }


  /**
   * Gives each column a centered renderer carrying its tool tip, plus a preferred width from
   * columnWidths. Both arrays are indexed by column, so the model's column count must match their
   * length of two.
   */
  private void configureColumns()
  {
    String[] columnToolTips = {
        Logger.getString("BuyInListEditor.EditPrizeBuyIn"),
        Logger.getString("BuyInListEditor.EditHouseBuyIn") };

    TableColumnModel colModel = table.getColumnModel();
    // Checked only when assertions are enabled; with them off, an extra column fails with
    // ArrayIndexOutOfBoundsException on columnToolTips.
    assert colModel.getColumnCount() ==
        columnToolTips.length;

    for (int i = 0; i < colModel.getColumnCount(); i++) {
      DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
      dtcr.setHorizontalAlignment(SwingConstants.CENTER);
      dtcr.setToolTipText(columnToolTips[i]);

      TableColumn tc = colModel.getColumn(i);

      tc.setCellRenderer(dtcr);

      tc.setPreferredWidth(columnWidths[i]);

    }
  }

  /**
   * Creates the plus button once and wires it to insertRow; the minus button below is built the
   * same way for removeRow.
   */
  private JButton getInsertButton()
  {
    if (insertButton == null) {
      insertButton = new IconButton(
          "plus.png",
          Logger.getString("BuyInListEditor.InsertLevel"));
      insertButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          insertRow();
        }
      });
    }

    return insertButton;

  }

  private JButton getRemoveButton()
  {
    if (removeButton == null) {
      removeButton = new IconButton(
          "minus.png",
          Logger.getString("BuyInListEditor.RemoveLevel"));
      removeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          removeRow();
        }
      });
    }

    return removeButton;

  }

  /**
   * Inserts at the selected index and then selects the row just after it. Example: with row 2
   * selected, insert(2) runs and row 3 becomes selected. With nothing selected, i is -1, so
   * insert(-1) runs and row 0 ends up selected.
   */
  private void insertRow()
  {
    int i = table.getSelectedRow();

    buyInList.insert(i);
    tableModel.fireTableRowsInserted(i, i);

    if (i < 0) {
      configureColumns();

    }

    table.setRowSelectionInterval(i + 1, i + 1);
    getRemoveButton().setEnabled(true);

    fireBuyInChanged();
  }

  /**
   * Does nothing without a selection. Otherwise it removes the selected row and keeps a nearby row
   * selected.
   */
  private void removeRow()
  {
    int i = table.getSelectedRow();
    if (i < 0) {
      return;
    }

    buyInList.remove(i);
    tableModel.fireTableRowsDeleted(i, i);

    // Example: with three rows and row 2 removed, the size drops to 2, so i moves back to 1 and
    // the new last row is selected. Removing the only row leaves i at -1 and no selection.
    if (i == buyInList.size()) {
      i--;
    }
    if (i >= 0) {
      table.setRowSelectionInterval(i, i);
    }

    // Once the list is empty there is nothing left to remove.
    if (buyInList.size() <= 0) {
      getRemoveButton().setEnabled(false);

    }

    fireBuyInChanged();
  }

  /**
   * Falls back to the first entry when the selection is missing or past the end. When the list is
   * empty, it returns a fresh BuyIn(1, 0) that is not part of the list.
   */
  public BuyIn getSelectedBuyIn()
  {
    if (table.getSelectedRow() >= 0 && table.getSelectedRow() <
        buyInList.size()) {
      return buyInList.get(table.getSelectedRow());
    }
    else if (buyInList.size() > 0) {
      return buyInList.get(0);
    }

    return new BuyIn(1, 0);
  }

  public void setSelectedRow(int row)
  {
    table.getSelectionModel().setSelectionInterval(row, row);
  }

  public int getSelectedRow()
  {
    return table.getSelectedRow();
  }

  /**
   * Overrides the Component method, so listeners go only into this Vector. They receive
   * fireBuyInChanged events but not the component's own bound-property changes.
   */
  public void addPropertyChangeListener(PropertyChangeListener pcl)
  {
    listeners.add(pcl);
  }

  public void removePropertyChangeListener(PropertyChangeListener pcl)
  {
    listeners.remove(pcl);
  }

  /**
   * addChangeListener and addSelectionListener do the same thing: both register for
   * fireSelectionChanged. No matching remove method exists for either.
   */
  public void addChangeListener(ListSelectionListener lsl)
  {
    listeners.add(lsl);
  }

  public void addSelectionListener(ListSelectionListener lsl)
  {
    listeners.add(lsl);

  }

  /**
   * Sends a "BuyIn" event with null old and new values, so receivers must read getBuyInList again
   * rather than rely on the event.
   */
  public void fireBuyInChanged()
  {
    PropertyChangeEvent pce = new PropertyChangeEvent(this, "BuyIn",
        null, null);
    for (int i = 0; i < listeners.size(); i++) {
      if (listeners.get(i) instanceof PropertyChangeListener) {
        ((PropertyChangeListener) listeners.get(i)).propertyChange(pce);
      }
    }
  }

  /**
   * The event's first and last index are both the current selected row, which is -1 when the
   * table's selection listener triggers this.
   */
  public void fireSelectionChanged()
  {
    ListSelectionEvent lse = new ListSelectionEvent(this, getSelectedRow(),
        getSelectedRow(), false);
    for (int i = 0; i < listeners.size(); i++) {
      if (listeners.get(i) instanceof ListSelectionListener) {
        ((ListSelectionListener) listeners.get(i)).valueChanged(lse);
      }
    }
  }
}
