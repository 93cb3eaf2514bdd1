/*
 * Keeps no state beyond its PokerMenuHandler. The handler's client is read on each click, so a
 * client changed on the handler later gets the request.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament2.PokerRequestD;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends a new PokerRequestD through the client on every click, with no check first.
 */
final class RequestDMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   RequestDMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.sendRequest(new PokerRequestD());
   }
}
