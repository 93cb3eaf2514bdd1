/*
 * Seat for the person playing: getAction blocks the dealer in its controller until an action is
 * submitted.
 */
package com.talsarix.poker.strategy;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.Player;

/**
 * The seat of the person at the keyboard: its actions come from the table display through the
 * controller, and its cards are shown to it by the display.
 */
public class HumanPlayer implements Player {
    /**
     * Public so other code can submit actions and set a decider on it.
     */
    public final ActionController controller = new ActionController(this);

    public Action getAction() {
        return controller.waitForAction();
    }

    /** True while the dealer waits for this player's action. */
    public boolean isToAct() {
        return controller.isWaiting();
    }

    /**
     * The cards are not kept here.
     */
    public void holeCards(Card c1, Card c2, int seat) {
    }
}
