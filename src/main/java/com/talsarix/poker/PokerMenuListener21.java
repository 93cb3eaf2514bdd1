package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the summary through the client. The event is not read.
 */
final class PokerMenuListener21 implements ActionListener {

   final PokerMenuHandler handler;

   PokerMenuListener21(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.showSummary();
   }
}
