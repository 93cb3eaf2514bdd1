/*
 * Turns shortcut keys, all read from ClientContext, into table actions on PokerApp and its table
 * display. What a key does depends on the human's turn: on it, action keys act at once; otherwise
 * they toggle pre-actions. Bet-sizing keys and the bet field's editing hand-off apply only in
 * no-limit games on the human's turn. Every key press ends in a display refresh, the editing path
 * doing its own before it returns.
 */
package com.talsarix.poker;

import com.talsarix.meerkat.Action;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TableKeyListener extends KeyAdapter {
	final PokerApp app;

	TableKeyListener(PokerApp app) {
		this.app = app;
	}

	@Override
	public void keyPressed(KeyEvent kevent) {
		// Shortcuts fire only with no modifier held. The refresh at the end still runs for
		// modified keys.
		if (kevent.getModifiers() == 0) {
			// Outside no-limit, or off the human's turn, the key skips the sizing block and goes
			// straight to the action keys below.
			if (app.getGameInfo().isNoLimit())
				if (app.humanPlayer.isToAct()) {
					// While the bet field is being edited it takes every key, so none of the
					// shortcuts below fire.
					if (app.tableDisplay.getBetField().isEditing()) {
						app.tableDisplay.getBetField().handleKey(kevent);
						app.getTableDisplay().refresh();
						return;
					}
					if (kevent.getKeyCode() == ClientContext.getLockKey()) {
						// The lock key copies the game's bet-lock setting into the bet field.
						app.tableDisplay.getBetField().setLocked(app.getGameInfo().isBetLocked());
					} else if (kevent.getKeyCode() == ClientContext.getPotKey()) {
						app.getTableDisplay().betPot();
					} else if (kevent.getKeyCode() == ClientContext.getHalfPotKey()) {
						app.getTableDisplay().betHalfPot();
					} else if (kevent.getKeyCode() == ClientContext.getMinBetKey()) {
						app.getTableDisplay().betMinimum();
					}
				}
			// Action keys act at once on the human's turn. Otherwise they toggle the matching
			// pre-action for later.
			if (kevent.getKeyCode() == ClientContext.getFoldKey()) {
				if (app.humanPlayer.isToAct()) {
					// The fold carries the human seat's amount to call, read from the game info at
					// the moment of the key press.
					app.doAction(Action.foldAction(app.getGameInfo().getAmountToCall(PokerApp.humanSeat)));
				} else {
					app.getTableDisplay().getPreActions().toggleFold();
					app.getTableDisplay().refresh();
				}
			} else if (kevent.getKeyCode() == ClientContext.getCallKey()) {
				if (app.humanPlayer.isToAct()) {
					// The call amount is read from the game info at the moment of the key press,
					// as for fold.
					app.doAction(Action.callAction(app.getGameInfo().getAmountToCall(PokerApp.humanSeat)));
				} else {
					app.getTableDisplay().getPreActions().toggleCall();
					app.getTableDisplay().refresh();
				}
			} else if (kevent.getKeyCode() == ClientContext.getRaiseKey()) {
				if (app.humanPlayer.isToAct()) {
					// Raising submits whatever the bet field holds; no action is built here.
					app.tableDisplay.getBetField().submit();
				} else {
					app.getTableDisplay().getPreActions().toggleRaise();
					app.getTableDisplay().refresh();
				}
			} else if (kevent.getKeyCode() == ClientContext.getAllInKey()) {
				// All-in is handled only in no-limit games; in other games the key does nothing.
				if (app.getGameInfo().isNoLimit())
					if (app.humanPlayer.isToAct()) {
						app.getTableDisplay().goAllIn();
					} else {
						app.getTableDisplay().getPreActions().toggleAllIn();
						app.getTableDisplay().refresh();
					}
			} else if (kevent.getKeyCode() == ClientContext.getDealKey()) {
				// Dealing by key needs an active deal button and no hand in progress.
				if (app.tableDisplay.getDealButton().isActive() && !app.isHandInProgress())
					app.dealHand();
			} else if (kevent.getKeyCode() == ClientContext.getSitOutKey()) {
				// Sit-out toggles the same way whether or not it is the human's turn.
				app.toggleSitOut();
			} else if (kevent.getKeyCode() == ClientContext.getHistoryKey()) {
				// The history window is toggled through the controller's hand history, the same
				// call the toolbar's history button makes.
				app.controller.getHandHistory().toggle();
			} else if (kevent.getKeyCode() == ClientContext.getChatKey()) {
				app.tableDisplay.toggleChat();
			}
		}
		// Runs for every key press, including ones ignored above.
		app.getTableDisplay().refresh();
	}
}
