package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that closes the table through the client. The event is not read.
 */
final class PokerMenuListener32 implements ActionListener {

   final PokerMenuHandler handler;

   PokerMenuListener32(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.closeTable();
   }
}
