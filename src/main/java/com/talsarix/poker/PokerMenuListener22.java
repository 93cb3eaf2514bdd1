package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that reloads the configuration through the client. The event is not read.
 */
final class PokerMenuListener22 implements ActionListener {

   final PokerMenuHandler handler;

   PokerMenuListener22(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.reloadConfig();
   }
}
