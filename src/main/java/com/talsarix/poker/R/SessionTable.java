/*
 * Wraps a JTable in a scroll pane over a List of Object[] rows. Clicking the header sorts that
 * list itself in place and then tells the model. The constructor calls createTableModel, so a
 * subclass's override runs before that subclass's own fields are set. By default the column count
 * is the length of the first row.
 */
package com.talsarix.poker.R;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of figures, one row an Object[] of fields; clicking a heading sorts by its field, the
 * other way round when clicked again.
 */
public class SessionTable extends JPanel
{
  private final List tableData;
  private final AbstractTableModel model;
  protected final JTable table;
  /**
   * Starts at -1, so the first click on any field starts largest first.
   */
  private int sortField = -1;
  private boolean descending;

  public SessionTable(List tableData)
  {
    super(new BorderLayout());
    this.tableData = tableData;
    model = createTableModel();
    table = new JTable(model);
    table.getTableHeader().setReorderingAllowed(false);
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
      {
        // The clicked x position is turned into a view column and then a model index, which is
        // used as the row field to sort by.
        sortByColumn(table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX())));
      }
    });
    JScrollPane scroller = new JScrollPane(table);
    scroller.setPreferredSize(new Dimension(560, 160));
    add(scroller, BorderLayout.CENTER);
  }

  public List getTableData()
  {
    return tableData;
  }

  public JTable getTable()
  {
    return table;
  }

  /** The model over the rows; subclasses give their columns. */
  public AbstractTableModel createTableModel()
  {
    return new AbstractTableModel() {
      public int getRowCount()
      {
        return tableData.size();
      }

      public int getColumnCount()
      {
        // An empty list gives no columns at all.
        return tableData.isEmpty() ? 0 : ((Object[])tableData.get(0)).length;
      }

      public Object getValueAt(int row, int column)
      {
        return ((Object[])tableData.get(row))[column];
      }
    };
  }

  /** Sorts the rows by the field, largest first, then the other way round on a second call. */
  public void sortByColumn(final int field)
  {
    descending = field == sortField ? !descending : true;
    sortField = field;
    Collections.sort(tableData, new Comparator() {
      public int compare(Object a, Object b)
      {
        // The chosen field must hold mutually Comparable values. Nulls count as smaller than any
        // value, before the direction is applied.
        Comparable x = (Comparable)((Object[])a)[field], y = (Comparable)((Object[])b)[field];
        int cmp = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
        return descending ? -cmp : cmp;
      }
    });
    // The rows were reordered in place, so the whole table is redrawn.
    model.fireTableDataChanged();
  }
}
