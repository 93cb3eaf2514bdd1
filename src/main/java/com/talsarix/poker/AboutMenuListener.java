/*
 * Connects a Swing menu item to the handler's client, and holds nothing but the handler.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the about screen through the client. The event is not read.
 */
final class AboutMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   AboutMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      // client is read on each click rather than stored, so it follows whatever client the handler
      // holds at that moment.
      handler.client.showAbout();
   }
}
