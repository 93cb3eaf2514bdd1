package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the client's preferences panel. The event is not read.
 */
final class PokerMenuListener37 implements ActionListener {

   final PokerMenuHandler handler;

   PokerMenuListener37(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.getPreferencesPanel().show();
   }
}
