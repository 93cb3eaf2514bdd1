/*
 * Sends a new PokerRequestS through the handler's client on each click, but only while
 * ClientContext does not report read-only mode.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament2.PokerRequestS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RequestSMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   RequestSMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      // Clicks in read-only mode are ignored, so no PokerRequestS is sent then.
      if (!ClientContext.isReadOnly())
      {
         // The client is looked up through the handler at click time, not stored in this listener.
         handler.client.sendRequest(new PokerRequestS());
      }
   }
}
