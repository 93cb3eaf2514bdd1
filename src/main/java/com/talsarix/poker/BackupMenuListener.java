/*
 * Connects a Swing menu item to the handler's client, keeping only the handler as state.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows backup through the client. The event is not read.
 */
final class BackupMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   BackupMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      // client is looked up through the handler on every click, so a client swapped in later is
      // the one used.
      handler.client.showBackup();
   }
}
