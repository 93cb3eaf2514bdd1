/*
 * Tied to one PokerMenuHandler and reads its client field only when clicked, so whichever client
 * the handler holds at that moment receives the request.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament2.PokerRequestB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends a new PokerRequestB through the client on every click, with no check first.
 */
final class RequestBMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   RequestBMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.sendRequest(new PokerRequestB());
   }
}
