/*
 * Saves the freeze-button checkbox state under "FREEZE_BUTTON" in the client preferences and then
 * refreshes the table display.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class FreezeButtonToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    FreezeButtonToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.getPreferences().putBoolean("FREEZE_BUTTON", this.item.isSelected());
        // The refresh is the only display call and comes after the new value is stored.
        handler.client.getTableDisplay().refresh();
    }
}
