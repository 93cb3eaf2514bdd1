/*
 * Holds just its PokerMenuHandler and reads handler.client at the moment of the click, so the
 * request goes to whatever client the handler holds then.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament2.PokerRequestE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends a new PokerRequestE through the client on every click, with no check first.
 */
final class RequestEMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   RequestEMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.sendRequest(new PokerRequestE());
   }
}
