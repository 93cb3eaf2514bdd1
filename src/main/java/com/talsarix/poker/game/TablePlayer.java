/*
 * Holds one seat's stack and what it has put in the pot over the hand and in the current round,
 * along with flags for being dealt in, still in, all in or sitting out. The table calls newHand at
 * each deal and newRound at each betting round, and moves chips with pay and win. The amount to
 * call comes from the owning TableState, not from this object.
 */
package com.talsarix.poker.game;

import com.talsarix.meerkat.PlayerInfo;

/**
 * One seat's player at a table: stack, what it has put in the pot, and where it stands in the
 * hand.
 */
public class TablePlayer implements PlayerInfo {
    private final TableState table;
    private final int seat;
    private String name;
    private double bankRoll;
    private boolean inGame;
    private boolean dealtIn;
    private boolean sittingOut;
    private boolean allIn;
    private boolean committed;
    /**
     * Left package-visible, unlike the other fields, so other classes in this package can set it
     * directly.
     */
    boolean toAct;
    private double amountInPot;
    private double amountInRound;
    private double amountWon;

    public TablePlayer(TableState table, String name, int seat) {
        this.table = table;
        this.name = name;
        this.seat = seat;
    }

    /** Clears the last hand; the player is dealt in when it has chips and is not sitting out. */
    void newHand() {
        // A player with no chips, or one sitting out, is neither in the game nor dealt in for this
        // hand.
        inGame = !sittingOut && bankRoll > 0;
        dealtIn = inGame;
        allIn = false;
        committed = false;
        toAct = inGame;
        amountInPot = 0;
        amountInRound = 0;
        amountWon = 0;
    }

    void newRound() {
        amountInRound = 0;
        committed = false;
        // An all-in player has nothing left to act with, so it is never marked to act in a new
        // round.
        toAct = inGame && !allIn;
    }

    /** Moves up to amount from the stack into the pot and returns what was moved. */
    double pay(double amount) {
        // A short stack pays what it has: asking 30 of a 20 stack moves 20 and leaves 0, which
        // marks the seat all in when it is in the game.
        double paid = Math.min(amount, bankRoll);
        bankRoll -= paid;
        amountInPot += paid;
        amountInRound += paid;
        if (bankRoll <= 0 && inGame)
            allIn = true;
        return paid;
    }

    void win(double amount) {
        bankRoll += amount;
        // Winning chips clears the all-in flag only once the stack becomes positive.
        allIn = allIn && bankRoll <= 0;
        amountWon += amount;
    }

    void setCommitted(boolean committed) {
        this.committed = committed;
    }

    public String getName() {
        return name;
    }

    public int getSeat() {
        return seat;
    }

    public double getBankRoll() {
        return bankRoll;
    }

    /** Chips given to a player who went all in and lost, as by a rebuy, put it back in play. */
    public void setBankRoll(double bankRoll) {
        this.bankRoll = bankRoll;
        allIn = allIn && bankRoll <= 0;
    }

    public boolean inGame() {
        return inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    /** Was dealt into this hand, folded or not. */
    public boolean isDealtIn() {
        return dealtIn;
    }

    public boolean isAllIn() {
        return allIn;
    }

    /** In the hand and still able to bet. */
    public boolean isActive() {
        return inGame && !allIn;
    }

    public boolean isSittingOut() {
        return sittingOut;
    }

    public void setSittingOut(boolean sittingOut) {
        this.sittingOut = sittingOut;
    }

    public boolean isCommitted() {
        return committed;
    }

    public double getAmountToCall() {
        return table.getAmountToCall(seat);
    }

    public double getAmountInPot() {
        return amountInPot;
    }

    public double getAmountInRound() {
        return amountInRound;
    }

    public double getAmountWon() {
        return amountWon;
    }

    /** What the player took from the pot, paid to its stack; a history states it after the hand. */
    public void setAmountWon(double amount) {
        // Pays only the difference: with 40 already won, setting 100 adds 60 to the stack, and
        // setting 30 takes 10 back.
        win(amount - amountWon);
    }

    /** What the hand won or lost the player. */
    public double getNetGain() {
        // For example, putting in 50 and winning 120 gives 70; folding after putting in 10 gives
        // -10.
        return amountWon - amountInPot;
    }

    /** Deals the player in or out of a hand read from a history, before its first action. */
    public void setDealtIn(boolean dealtIn) {
        this.dealtIn = dealtIn;
        inGame = dealtIn;
        toAct = dealtIn;
    }

    public String toString() {
        return name + " (" + bankRoll + ")";
    }
}
