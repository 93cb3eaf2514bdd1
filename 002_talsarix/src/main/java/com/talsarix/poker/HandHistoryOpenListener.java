package com.talsarix.poker;

import com.talsarix.poker.tournament2.HandHistoryWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandHistoryOpenListener implements ActionListener {
    final PokerMenuHandler handler;

    HandHistoryOpenListener(PokerMenuHandler handler) {
        this.handler = handler;
    }

    /**
     * Each click builds a new HandHistoryWindow. No reference to it is kept here.
     */
    public void actionPerformed(ActionEvent e) {
        new HandHistoryWindow(handler.client);
    }
}
