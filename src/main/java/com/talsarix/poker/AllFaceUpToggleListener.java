/*
 * Records the all-face-up checkbox state in the client preferences when the menu item fires, then
 * updates the face-up cards on the table display.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class AllFaceUpToggleListener implements ActionListener {
    final PokerMenuHandler handler;
    private final JCheckBoxMenuItem item;

    AllFaceUpToggleListener(PokerMenuHandler handler, JCheckBoxMenuItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.getPreferences().putBoolean("ALL_FACE_UP", this.item.isSelected());

        // The branch follows the client's isAllFaceUp answer, read after the preference write:
        // true clears face-up cards, false turns all face up.
        if (this.handler.client.isAllFaceUp()) {
            this.handler.client.getTableDisplay().clearFaceUp();
        }
        else {
            this.handler.client.getTableDisplay().setAllFaceUp(true);
        }
    }
}
