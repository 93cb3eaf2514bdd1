/*
 * Adapts a raw list of BuyIn objects to a two-column Swing table whose cells are all editable
 * doubles. The column equal to BuyInListEditor.COLUMN_PRIZE_BUY_IN maps to the prize and any other
 * column to the house fee. Edits write straight into the shared BuyIn objects, then notify the
 * table and the editor.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.Logger;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The buy-in list as an editable table: the prize part, then the house's fee.
 */
public class BuyInTableModel extends AbstractTableModel
{
  private final BuyInListEditor editor;
  /**
   * Not copied, so row count and values always follow the caller's live list.
   */
  List list;

  public BuyInTableModel(BuyInListEditor editor, List list)
  {
    this.editor = editor;
    this.list = list;
  }

  public int getRowCount()
  {
    return list.size();
  }

  public int getColumnCount()
  {
    return 2;
  }

  public String getColumnName(int column)
  {
    return Logger.getString(column == BuyInListEditor.COLUMN_PRIZE_BUY_IN ? "BuyInListEditor.Prize" : "BuyInListEditor.House");
  }

  public Class getColumnClass(int column)
  {
    return Double.class;
  }

  public boolean isCellEditable(int row, int column)
  {
    return true;
  }

  public Object getValueAt(int row, int column)
  {
    BuyIn b = (BuyIn)list.get(row);
    return new Double(column == BuyInListEditor.COLUMN_PRIZE_BUY_IN ? b.getPrize() : b.getHouse());
  }

  public void setValueAt(Object value, int row, int column)
  {
    BuyIn b = (BuyIn)list.get(row);
    // Negative entries are clamped to zero, e.g. -5 becomes 0; a value that is not a Number fails
    // the cast.
    double amount = Math.max(0, ((Number)value).doubleValue());
    if (column == BuyInListEditor.COLUMN_PRIZE_BUY_IN)
      b.setPrize(amount);
    else
      b.setHouse(amount);
    fireTableCellUpdated(row, column);
    // Runs after the table's listeners are notified, so whatever the editor tells next reads the
    // new amount.
    editor.fireBuyInChanged();
  }
}
