/*
 * Holds only its PokerMenuHandler and looks up handler.client on each click, so a client replaced
 * later receives the call.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the replay through the client. The event is not read.
 */
final class ReplayMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   ReplayMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.showReplay();
   }
}
