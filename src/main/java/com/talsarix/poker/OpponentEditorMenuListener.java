/*
 * Handles the opponent editor menu click by logging a line that names the product version, then
 * asking the client to show the opponent editor.
 */
package com.talsarix.poker;

import com.talsarix.util.ProductInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpponentEditorMenuListener implements ActionListener {
    final PokerMenuHandler handler;

    OpponentEditorMenuListener(PokerMenuHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        ClientContext.log("Opponent Editor: Menu Clicked " + ProductInfo.getVersion());
        handler.client.showOpponentEditor();
    }
}
