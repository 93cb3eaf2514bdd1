/*
 * Built with the checkbox it listens to; on each click the checkbox's selected state, already
 * flipped by Swing before the event, is written to ClientContext as the show-status option.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Only records the show-status option from the checkbox. Nothing is redrawn here.
 */
final class StatusLineToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    StatusLineToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.setShowStatus(this.item.isSelected());
    }
}
