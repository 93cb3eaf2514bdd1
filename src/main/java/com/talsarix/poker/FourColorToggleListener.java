/*
 * Saves the four-color checkbox state under "FOUR_COLOR", toggles the table display's four-color
 * mode and redraws the display.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class FourColorToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    FourColorToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.getPreferences().putBoolean("FOUR_COLOR", this.item.isSelected());
        // toggleFourColor is called without the checkbox value, and refresh follows so the table
        // is redrawn after the mode change.
        handler.client.getTableDisplay().toggleFourColor();

        handler.client.getTableDisplay().refresh();
    }
}
