/*
 * Connects a Swing menu item to the handler's client; the handler is its only field.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the bankroll through the client. The event is not read.
 */
final class BankrollMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   BankrollMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      // The handler's client is read when the item fires, not when this listener is built.
      handler.client.showBankroll();
   }
}
