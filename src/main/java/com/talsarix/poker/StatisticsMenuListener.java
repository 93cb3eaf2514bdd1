/*
 * Holds the PokerMenuHandler it was built with and, on each click, calls showStatistics on
 * whichever client that handler holds at that moment.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows statistics through the client. The event is not read.
 */
final class StatisticsMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   StatisticsMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.showStatistics();
   }
}
