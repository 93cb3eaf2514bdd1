/*
 * Shows the client's help from a menu item, but only when the client says it is not busy. The
 * handler passed in is the only route to the client.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   HelpMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
   	// Clicks while the client is busy are dropped, so help is not shown then.
   	if (handler.client.isBusy())
   		return;
   		
	   handler.client.showHelp();
   }
}
