/*
 * Routes a menu item to the client's limits display through the handler given at construction.
 * Unlike help, it runs even while the client is busy.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows limits through the client. The event is not read.
 */
final class LimitsMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   LimitsMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.showLimits();
   }
}
