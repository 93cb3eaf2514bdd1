/*
 * On each click it stores the checkbox's state as the show-toolbar option and then shows or hides
 * the toolbar's buttons through the handler's client, which must already have its toolbar.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Uses the same checkbox state for the stored option and the toolbar buttons, so the two stay in
 * step.
 */
final class ToolbarToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    ToolbarToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.setShowToolbar(this.item.isSelected());
        handler.client.getToolbar().setButtonsVisible(this.item.isSelected());
    }
}
