/*
 * Gives the seats random ratings from a menu item, only while the client is idle and in demo mode.
 * It then brings the handler's seat list and the table display up to date so the new ratings
 * appear.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DemoRatingsMenuListener implements ActionListener {

   final PokerMenuHandler handler;

   DemoRatingsMenuListener(PokerMenuHandler handler) {
      this.handler = handler;
   }

   public void actionPerformed(ActionEvent e) {
      // Ignored while the client is busy.
      if (handler.client.isBusy())
         return;

      // Outside demo mode the action does nothing at all, busy or not.
      if (handler.client.isDemoMode()) {
         // Gives seats 1 to 9 a random rating. 1 + random*9 truncates to 1 through 9. Seat 0 is
         // left unchanged.
         for (int i = 1; i < 10; i++)
            handler.client.getSeatRatings().setRating(i,
                  (int) (1 + Math.random() * 9.0));

         // Both the menu's seat entries and the drawn table are redone, since both show the
         // ratings just set.
         handler.updateSeats();
         handler.client.getTableDisplay().refresh();
         return;
      }
   }
}
