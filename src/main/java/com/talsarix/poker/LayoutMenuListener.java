/*
 * Routes a menu item to the client's layout toggle through the handler given at construction. It
 * is called on every action, with no busy check.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that toggles the layout through the client. The event is not read.
 */
final class LayoutMenuListener implements ActionListener {

    final PokerMenuHandler handler;

    LayoutMenuListener(PokerMenuHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        handler.client.toggleLayout();
    }
}
