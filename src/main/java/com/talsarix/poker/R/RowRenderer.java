/*
 * Draws card cells by splitting the cell's text on single spaces and showing at most the first
 * cards words, in bold monospaced type.
 */
package com.talsarix.poker.R;

import java.awt.Font;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell of cards, up to the given number, as their short names in a fixed-width font.
 */
public class RowRenderer extends DefaultTableCellRenderer
{
  private final int cards;

  public RowRenderer(HandHistoryTable table, int cards)
  {
    this.cards = cards;
    setFont(new Font("Monospaced", Font.BOLD, 13));
  }

  protected void setValue(Object value)
  {
    String text = value == null ? "" : value.toString();
    // The text is trimmed so that a leading space does not produce an empty first word. With cards
    // set to 2, "As Kd Qh" shows as "As Kd".
    String[] names = text.trim().split(" ");
    StringBuffer shown = new StringBuffer();
    for (int i = 0; i < names.length && i < cards; i++)
      shown.append(i > 0 ? " " : "").append(names[i]);
    setText(shown.toString());
  }
}
