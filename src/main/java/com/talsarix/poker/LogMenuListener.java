/*
 * Routes a menu item to the client's log window through the handler given at construction. It runs
 * on every action, busy or not.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the log through the client. The event is not read.
 */
final class LogMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   LogMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.showLog();
   }
}
