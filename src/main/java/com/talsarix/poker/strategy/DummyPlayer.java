/*
 * Player that never folds or raises: each turn it calls whatever its seat owes, using the GameInfo
 * and seat from the last start and deal events.
 */
package com.talsarix.poker.strategy;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.Player;

/**
 * Plays the plainest legal way: checks when it can and calls otherwise.
 */
public class DummyPlayer implements Player {
    private GameInfo gameInfo;
    private int seat;

    public Action getAction() {
        return Action.callAction(gameInfo.getAmountToCall(seat));
    }

    public void holeCards(Card c1, Card c2, int seat) {
        // Only the seat is kept, since the cards don't affect its play.
        this.seat = seat;
    }

    public void gameStartEvent(GameInfo info) {
        gameInfo = info;
    }
}
