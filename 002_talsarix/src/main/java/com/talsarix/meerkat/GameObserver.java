package com.talsarix.meerkat;

/**
 * Told of each event of a hand as it is played.
 */
public interface GameObserver {
    void gameStartEvent(GameInfo info);

    void dealHoleCardsEvent();

    /** seat acted. */
    void actionEvent(int seat, Action action);

    /** 1 is the flop, 2 the turn, 3 the river. */
    void stageEvent(int stage);

    void showdownEvent(int seat, Card firstCard, Card secondCard);

    /** handDescription is null when the pot was won without a showdown. */
    void winEvent(int seat, double amount, String handDescription);

    void gameOverEvent();

    void gameStateChanged();
}
