/*
 * Binds a menu item to closing the table. The handler is fixed at construction, and every action
 * reaches the client through that handler's client field, even while the client is busy.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that closes the table through the client. The event is not read.
 */
final class CloseTableMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   CloseTableMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.closeTable();
   }
}
