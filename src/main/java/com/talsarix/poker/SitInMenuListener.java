/*
 * Clears the sit-out flag of one fixed seat through the handler's client on each click, unless the
 * client reports it is busy, in which case the click does nothing.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SitInMenuListener implements ActionListener {

   final PokerMenuHandler handler;
   private final int seat;

   /**
    * The seat is fixed when the listener is built, so each seat needs its own listener.
    */
   SitInMenuListener(PokerMenuHandler handler, int seat) {
      this.handler = handler;
      this.seat = seat;
   }

   public void actionPerformed(ActionEvent e) {
   	// Clicks while the client is busy are dropped.
   	if (handler.client.isBusy())
   		return;
   		
      handler.client.setSeatSitOut(seat, false);
   }
}
