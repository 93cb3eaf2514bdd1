/*
 * Routes a menu item to the client's options dialog through the handler given at construction. It
 * is called on every action, with no busy check.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that opens the client's options. The event itself is not read.
 */
final class OptionsMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   OptionsMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.openOptions();
   }
}
