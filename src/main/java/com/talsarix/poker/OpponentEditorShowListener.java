/*
 * Makes the opponent manager frame returned by getInstance visible, then flushes the client
 * preferences; the flush comes after the frame is shown.
 */
package com.talsarix.poker;

import com.talsarix.poker.opponent.OpponentManagerFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpponentEditorShowListener implements ActionListener {
    final PokerMenuHandler handler;

    OpponentEditorShowListener(PokerMenuHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        OpponentManagerFrame.getInstance().setVisible(true);
        ClientContext.flushPreferences();
    }
}
