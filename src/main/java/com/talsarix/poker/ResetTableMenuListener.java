/*
 * Holds the PokerMenuHandler it was built with and, on each click, calls resetTable on that
 * handler's current client, with no busy or read-only check first.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that resets the table through the client. The event is not read.
 */
final class ResetTableMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   ResetTableMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.resetTable();
   }
}
