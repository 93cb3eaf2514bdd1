/*
 * Click listener bound to one PokerMenuHandler for its whole life; each click reads handler.client
 * afresh, so a client later replaced on the handler is the one used.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament2.PokerRequestR;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends a new PokerRequestR through the client on every click, with no check first.
 */
final class RequestRMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   RequestRMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.sendRequest(new PokerRequestR());
   }
}
