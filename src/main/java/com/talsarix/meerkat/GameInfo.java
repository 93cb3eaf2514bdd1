/*
 * View of one hand's table state, handed to observers in gameStartEvent, covering seats, blinds,
 * the current bet, the pot and the board. Amounts are dollars held as doubles, while getBetsToCall
 * gives the call counted in bets.
 */
package com.talsarix.meerkat;

/**
 * The state of the hand at a table, as players and observers see it. Seats are numbered from 0.
 */
public interface GameInfo {
    int getNumSeats();

    PlayerInfo getPlayer(int seat);

    String getPlayerName(int seat);

    double getBankRoll(int seat);

    int getButtonSeat();

    int getSmallBlindSeat();

    int getBigBlindSeat();

    int getCurrentPlayerSeat();

    /** Players dealt into this hand. */
    int getNumPlayers();

    /** Players still holding cards. */
    int getNumActivePlayers();

    /** Players still to act in this betting round. */
    int getNumToAct();

    double getSmallBlindSize();

    double getBigBlindSize();

    /** The size of a bet in this betting round. */
    double getCurrentBetSize();

    double getAmountToCall(int seat);

    /** The amount to call in bets. */
    double getBetsToCall(int seat);

    /** Everything put in the pot this hand. */
    double getPotSize();

    int getNumRaises();

    boolean canRaise(int seat);

    boolean isNoLimit();

    boolean isBetLocked();

    boolean isPreFlop();

    boolean isRiver();

    /**
     * The community cards dealt so far, as a Hand numbered from 1.
     */
    Hand getBoard();
}
