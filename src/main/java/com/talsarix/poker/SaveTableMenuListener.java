/*
 * Holds the PokerMenuHandler it was built with and, on each click, calls saveTable on whichever
 * client that handler holds at that moment.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that saves the table through the client. The event is not read.
 */
final class SaveTableMenuListener implements ActionListener {

    final PokerMenuHandler handler;

    SaveTableMenuListener(PokerMenuHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        handler.client.saveTable();
    }
}
