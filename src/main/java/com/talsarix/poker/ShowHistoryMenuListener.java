/*
 * Holds the PokerMenuHandler it was built with and, on each click, calls showHistory on whichever
 * client that handler holds at that moment.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the history through the client. The event is not read.
 */
final class ShowHistoryMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   ShowHistoryMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.showHistory();
   }
}
