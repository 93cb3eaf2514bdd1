/*
 * Holds the PokerMenuHandler it was built with and, on each click, calls showTips on that
 * handler's current client.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows tips through the client. The event is not read.
 */
final class TipsMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   TipsMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.showTips();
   }
}
