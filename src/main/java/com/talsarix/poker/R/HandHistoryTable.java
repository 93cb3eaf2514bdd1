/*
 * Lists the owning frame's hand records in a single-selection table, showing the last record in
 * the list first, and colours every cell of a row by the hero's net win in that hand. Colours come
 * from the static fields of ColorPrefsDialog and are lighter for unselected rows and darker for
 * the selected row. The constructor registers the table as a preference listener so colour changes
 * trigger a repaint, and release() removes it again. A click on the header asks the model to sort,
 * and a double-click confirms when the owner is a HandHistoryDialog.
 */
package com.talsarix.poker.R;

import com.talsarix.meerkat.Hand;
import com.talsarix.meerkat.util.PreferenceChangeEvent;
import com.talsarix.meerkat.util.PreferenceChangeListener;
import com.talsarix.poker.Logger;
import com.talsarix.poker.ui.UiSupport;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class HandHistoryTable extends JTable implements PreferenceChangeListener
{
  protected static final DecimalFormat decimalFormat = new DecimalFormat(Logger.getString("Stats.HistoryTable.DecimalFormat"));
  
  private static final boolean SHOW_ALL = true;
  private HandTableModel model;
  private HandHistoryFrame owner;
  private Vector rowList = UiSupport.createVector();
  private String heroName;
  
  public HandHistoryTable(HandHistoryFrame theOwner)
  {
    this.owner = theOwner;
    // Registered for the lifetime of the table. Call release() when the table is discarded so the
    // registration is removed.
    Logger.getPreferences().addPreferenceChangeListener(this);
    this.heroName = theOwner.getHeroName();
    this.model = new HandTableModel(this);
    setModel(this.model);
    
    // getSelectedEntry assumes at most one selected row.
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    getTableHeader().setReorderingAllowed(false);
    
    // Fixed-width columns 3 and 4 use RowRenderer. Column 2 is right-aligned.
    TableColumn colRender = getColumnModel().getColumn(4);
    
    colRender.setCellRenderer(new RowRenderer(this, 5));
    
    colRender.setMaxWidth(164);
    colRender.setMinWidth(164);
    colRender.setResizable(false);
    
    colRender = getColumnModel().getColumn(3);
    colRender.setCellRenderer(new RowRenderer(this, 2));
    
    colRender.setMaxWidth(71);
    colRender.setMinWidth(71);
    colRender.setResizable(false);
    
    DefaultTableCellRenderer righta = new DefaultTableCellRenderer();
    righta.setHorizontalAlignment(SwingConstants.RIGHT);
    getColumnModel().getColumn(2).setCellRenderer(righta);
    
    setRowHeight(25);
    
    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // Double-clicks in any other kind of owner frame are ignored.
        if ((e.getClickCount() == 2) && ((HandHistoryTable.this.owner instanceof HandHistoryDialog))) {
          ((HandHistoryDialog)HandHistoryTable.this.owner).onOK();
        }
      }
    });
    getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Skips intermediate drag events and events without a row. The hook gets the first index
        // that may have changed, not necessarily the selected row.
        if ((e.getValueIsAdjusting()) || (e.getFirstIndex() == -1)) {
          return;
        }
        HandHistoryTable.this.onSelectionChange(e.getFirstIndex());
      }
    });
    getTableHeader().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        TableColumnModel cm = HandHistoryTable.this.getColumnModel();
        // Reordering is disabled, so the view column found from the x position matches the model
        // column that sortByColumn expects.
        int column = cm.getColumnIndexAtX(e.getX());
        HandHistoryTable.this.model.sortByColumn(column);
      }
    });
  }
  
  public void preferenceChange(PreferenceChangeEvent e)
  {
    // A change to a colour key repaints the table so prepareRenderer picks up the new static
    // colours.
    if ((e.getKey() == ColorPrefsDialog.POSITIVE_KEY) || (e.getKey() == ColorPrefsDialog.NEUTRAL_KEY) || (e.getKey() == ColorPrefsDialog.NEGATIVE_KEY)) {
      repaint();
    }
  }
  
  public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
  {
    Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
    // All cells in a row get the same colour. For example, a net win of 2.5 is positive, -1 is
    // negative, and 0 or a hero without a valid seat is neutral.
    double value = getValue(getEntry(rowIndex));
    if (getSelectedRow() == rowIndex) {
      c.setBackground(value > 0.0D ? ColorPrefsDialog.positiveDarker : value == 0.0D ? ColorPrefsDialog.neutralDarker : ColorPrefsDialog.negativeDarker);
    } else {
      c.setBackground(value > 0.0D ? ColorPrefsDialog.positiveColor : value == 0.0D ? ColorPrefsDialog.neutralColor : ColorPrefsDialog.negativeColor);
    }
    return c;
  }
  
  /**
   * Does nothing here. Subclasses can override it to react to a new selection.
   */
  public void onSelectionChange(int index) {}
  
  public HandRecord getSelectedEntry()
  {
    return getEntry(getSelectedRow());
  }
  
  public HandRecord getEntry(int row)
  {
    // getSelectedRow gives -1 when nothing is selected, which comes back as null.
    if (row < 0) {
      return null;
    }
    // Rows are listed in reverse order of the hand list
    return getHandList().getRecord(getRowCount() - 1 - row);
  }
  
  public HandHistoryReader getHandList()
  {
    return this.owner.getHands();
  }
  
  public void refresh()
  {
    this.model.fireTableDataChanged();
  }
  
  private Hand getHand(HandRecord hr)
  {
    // With no hero name, the record's own hero seat is used; otherwise the seat is looked up by
    // that name. A seat that fails isValidSeat gives null.
    int heroPos = -1;
    if (this.heroName == null) {
      heroPos = hr.getHeroSeat();
    } else {
      heroPos = hr.getSeat(this.heroName);
    }
    if (hr.isValidSeat(heroPos)) {
      return hr.getHand(heroPos);
    }
    return null;
  }
  
  private double getValue(HandRecord hr)
  {
    // Uses the same hero lookup as getHand. A hero without a valid seat counts as 0.0, so the row
    // paints neutral.
    int heroPos = -1;
    if (this.heroName == null) {
      heroPos = hr.getHeroSeat();
    } else {
      heroPos = hr.getSeat(this.heroName);
    }
    if (hr.isValidSeat(heroPos)) {
      return hr.getNetWon(heroPos);
    }
    return 0.0D;
  }
  
  public void release()
  {
    Logger.debug("DISPOSE HAND HISTOY TABLE");
    Logger.getPreferences().removePreferenceChangeListener(this);
  }
}
