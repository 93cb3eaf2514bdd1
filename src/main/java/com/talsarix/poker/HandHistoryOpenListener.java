package com.talsarix.poker;

import com.talsarix.poker.R.HandHistoryFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandHistoryOpenListener implements ActionListener {
    final PokerMenuHandler handler;

    HandHistoryOpenListener(PokerMenuHandler handler) {
        this.handler = handler;
    }

    /**
     * Each click builds a new HandHistoryFrame. No reference to it is kept here.
     */
    public void actionPerformed(ActionEvent e) {
        new HandHistoryFrame(handler.client);
    }
}
