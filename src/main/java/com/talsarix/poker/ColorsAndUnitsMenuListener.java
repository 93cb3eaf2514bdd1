/*
 * Opens the colours and units panel from a menu item. Each action asks the handler's client for
 * its preferences panel and shows it. Nothing is checked first.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the client's preferences panel. The event is not read.
 */
final class ColorsAndUnitsMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   ColorsAndUnitsMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.getPreferencesPanel().show();
   }
}
