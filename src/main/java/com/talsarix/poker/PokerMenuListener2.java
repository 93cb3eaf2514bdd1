package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that resets the table through the client. The event is not read.
 */
final class PokerMenuListener2 implements ActionListener {

   final PokerMenuHandler handler;

   PokerMenuListener2(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.resetTable();
   }
}
