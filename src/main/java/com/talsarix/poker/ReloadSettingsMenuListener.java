/*
 * Reads the client through the handler's field at click time, so a client swapped on the
 * PokerMenuHandler later is the one reloaded.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that reloads the configuration through the client. The event is not read.
 */
final class ReloadSettingsMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   ReloadSettingsMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      handler.client.reloadConfig();
   }
}
