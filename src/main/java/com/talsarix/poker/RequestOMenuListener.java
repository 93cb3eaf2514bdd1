/*
 * Menu listener that reaches the client only through the handler given at construction, reading
 * handler.client at each click, so the handler and its client must be set before the first click.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament2.PokerRequestO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends a new PokerRequestO through the client on every click, with no check first.
 */
final class RequestOMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   RequestOMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.sendRequest(new PokerRequestO());
   }
}
