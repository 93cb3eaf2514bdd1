/*
 * Per-seat state shared between the table and its players, with setters for the bankroll and the
 * in-game flag, so holders of this view can change both.
 */
package com.talsarix.meerkat;

/**
 * What the table knows of one seated player.
 */
public interface PlayerInfo {
    String getName();

    int getSeat();

    double getBankRoll();

    void setBankRoll(double bankRoll);

    /** Still holds cards in this hand. */
    boolean inGame();

    void setInGame(boolean inGame);

    boolean isAllIn();

    boolean isSittingOut();

    /** Has put chips in the pot this betting round by choice, not only a blind. */
    boolean isCommitted();

    double getAmountToCall();
}
