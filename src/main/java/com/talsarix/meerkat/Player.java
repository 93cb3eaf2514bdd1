/*
 * Adds to the observer callbacks the two calls that make a seat play: receiving its hole cards,
 * and returning an Action when asked.
 */
package com.talsarix.meerkat;

/**
 * A seat's decision maker: asked for an action when it is to act, and told the hand's events.
 */
public interface Player extends GameObserver {
    Action getAction();

    /** The player's two hole cards, dealt at seat. */
    void holeCards(Card c1, Card c2, int seat);
}
