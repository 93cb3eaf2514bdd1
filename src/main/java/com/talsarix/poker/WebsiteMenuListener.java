/*
 * Menu action that opens the app's default address through the handler's client.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WebsiteMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   WebsiteMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
   	// Clicks while the client is busy are dropped, so no URL is opened then.
   	if (handler.client.isBusy())
   		return;

	   handler.client.openUrl(PokerApp.DEFAULT_URL);
   }
}
