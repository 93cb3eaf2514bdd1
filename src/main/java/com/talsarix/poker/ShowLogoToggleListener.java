/*
 * Built with the checkbox it listens to; on each click the checkbox's selected state, already
 * flipped by Swing before the event, is written to ClientContext as the show-logo option.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Only records the show-logo option from the checkbox. Nothing is redrawn here.
 */
final class ShowLogoToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    ShowLogoToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.setShowLogo(this.item.isSelected());
    }
}
