/*
 * Callback interface for the events of one hand, in the order play produces them: start, hole
 * cards, actions and stages, showdowns, wins and game over. Every method has an empty default, so
 * an implementation overrides only the events it needs.
 */
package com.talsarix.meerkat;

/**
 * Told of each event of a hand as it is played. Each event does nothing unless implemented.
 */
public interface GameObserver {
    default void gameStartEvent(GameInfo info) {
    }

    default void dealHoleCardsEvent() {
    }

    /** seat acted. */
    default void actionEvent(int seat, Action action) {
    }

    /** 0 starts the betting before the flop, 1 is the flop, 2 the turn, 3 the river. */
    default void stageEvent(int stage) {
    }

    default void showdownEvent(int seat, Card firstCard, Card secondCard) {
    }

    /** handDescription is null when the pot was won without a showdown. */
    default void winEvent(int seat, double amount, String handDescription) {
    }

    default void gameOverEvent() {
    }

    default void gameStateChanged() {
    }
}
