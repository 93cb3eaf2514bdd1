/*
 * Holds the PokerMenuHandler it was built with and, on each click, calls showSummary on whichever
 * client that handler holds at that moment.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the summary through the client. The event is not read.
 */
final class SummaryMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   SummaryMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.showSummary();
   }
}
