/*
 * Stores the face-down checkbox state under "FACE_DOWN" in the client preferences, then asks the
 * client to refresh face-down cards.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class FaceDownToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    FaceDownToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.getPreferences().putBoolean("FACE_DOWN", this.item.isSelected());
        // Runs after the preference write, so the refresh comes once the new value is stored.
        handler.client.refreshFaceDown();
    }
}
