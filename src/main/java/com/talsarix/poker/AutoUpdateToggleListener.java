/*
 * Copies the auto-update checkbox state into the client preferences under "AUTO_UPDATE" each time
 * the menu item fires; nothing else is changed or redrawn here.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class AutoUpdateToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    AutoUpdateToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.getPreferences().putBoolean("AUTO_UPDATE", this.item.isSelected());
    }
}
