/*
 * Sends every tool tip request through getToolTipTextAt with the column under the mouse, so a
 * subclass can override that one method to give a tip per column. By default it returns the usual
 * JTable tip.
 */
package com.talsarix.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose tool tip is chosen by the column under the mouse.
 */
public class DataTable extends JTable {
    public DataTable(TableModel model) {
        super(model);
    }

    public String getToolTipText(MouseEvent e) {
        // columnAtPoint gives -1 when the point is outside every column.
        return getToolTipTextAt(e, columnAtPoint(e.getPoint()));
    }

    protected String getToolTipTextAt(MouseEvent e, int col) {
        return super.getToolTipText(e);
    }
}
