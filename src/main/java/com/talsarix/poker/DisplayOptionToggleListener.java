/*
 * Links a checkbox menu item to the display option held statically by ClientContext. The item
 * given at construction is read on every action, so the option follows its selected state and not
 * the event.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Sets the display option from the checkbox, then redraws the table so the change shows.
 */
final class DisplayOptionToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    DisplayOptionToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        // Written before the refresh so the redraw reads the new option.
        ClientContext.setDisplayOption(this.item.isSelected());
        handler.client.getTableDisplay().refresh();
    }
}
