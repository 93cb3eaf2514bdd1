/*
 * Describes one betting move as an immutable value: an int type code plus two dollar amounts. It
 * is built through the factory methods and read back through the type tests and getters. The same
 * object feeds the hand transcript: toStringForTranscript turns it into text and formatCash turns
 * the amounts into dollar strings. Which amount is printed depends on the type: a call prints
 * toCall, and every other priced action prints amount.
 */
package com.talsarix.meerkat;

import java.util.Locale;

/**
 * One player's action: its type, the amount it puts in beyond the call (a bet, raise or blind),
 * and the amount that was to call.
 */
public class Action {
    public static final int FOLD = 0;
    public static final int CHECK = 1;
    public static final int CALL = 2;
    public static final int BET = 3;
    public static final int RAISE = 4;
    public static final int SMALL_BLIND = 5;
    public static final int BIG_BLIND = 6;
    /** A blind posted out of turn, the size of the big blind. */
    public static final int POST_BLIND = 7;
    /** A player all in, passing the turn. */
    public static final int ALLIN_PASS = 8;
    public static final int SIT_OUT = 9;
    /** A dead blind posted out of turn, the size of the small blind. */
    public static final int POST_DEAD = 12;

    /**
     * One of the int constants above, which is not checked here; an unknown code prints as an
     * empty string.
     */
    private final int type;
    private final double toCall;
    private final double amount;

    public Action(int type, double toCall, double amount) {
        this.type = type;
        this.toCall = toCall;
        this.amount = amount;
    }

    /**
     * A fold keeps the amount that was to call, so observers can see what the player gave up,
     * while it puts nothing in.
     */
    public static Action foldAction(double toCall) {
        return new Action(FOLD, toCall, 0);
    }

    public static Action checkAction() {
        return new Action(CHECK, 0, 0);
    }

    /**
     * A free call is recorded as a check: with toCall 0 the type is CHECK, so isCall() is false
     * and the transcript reads "checks".
     */
    public static Action callAction(double toCall) {
        return new Action(toCall == 0 ? CHECK : CALL, toCall, 0);
    }

    public static Action betAction(double amount) {
        return new Action(BET, 0, amount);
    }

    public static Action raiseAction(double toCall, double amount) {
        return new Action(RAISE, toCall, amount);
    }

    public static Action smallBlindAction(double amount) {
        return new Action(SMALL_BLIND, 0, amount);
    }

    public static Action bigBlindAction(double amount) {
        return new Action(BIG_BLIND, 0, amount);
    }

    public static Action sitout() {
        return new Action(SIT_OUT, 0, 0);
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public double getToCall() {
        return toCall;
    }

    public boolean isFold() {
        return type == FOLD;
    }

    public boolean isCheck() {
        return type == CHECK;
    }

    public boolean isCall() {
        return type == CALL;
    }

    public boolean isRaise() {
        return type == RAISE;
    }

    public boolean isBetOrRaise() {
        return type == BET || type == RAISE;
    }

    public boolean isBlind() {
        return type == SMALL_BLIND || type == BIG_BLIND || type == POST_BLIND || type == POST_DEAD;
    }

    public boolean isAllInPass() {
        return type == ALLIN_PASS;
    }

    /** The action as a hand-history line writes it after the player's name, such as "calls $2". */
    public String toStringForTranscript(boolean raw) {
        switch (type) {
        case FOLD: return "folds";
        case CHECK: return "checks";
        // A call prints toCall rather than amount, since amount is 0 for every action made by
        // callAction.
        case CALL: return "calls " + formatCash(raw, toCall);
        case BET: return "bets " + formatCash(raw, amount);
        case RAISE: return "raises " + formatCash(raw, amount);
        case SMALL_BLIND: return "posts small blind " + formatCash(raw, amount);
        case BIG_BLIND: return "posts big blind " + formatCash(raw, amount);
        case POST_BLIND: return "posts blind " + formatCash(raw, amount);
        case POST_DEAD: return "posts dead blind " + formatCash(raw, amount);
        case SIT_OUT: return "sits out";
        // ALLIN_PASS and any unlisted code land here and give an empty string.
        default: return "";
        }
    }

    public String toString() {
        return toStringForTranscript(false);
    }

    /** Dollars, with cents only when there are any: "$5", "$0.50", "$1,250". */
    public static String formatCash(double amount) {
        return formatCash(false, amount);
    }

    /** raw leaves out the thousands separator, for text that is read back. */
    public static String formatCash(boolean raw, double amount) {
        // Amounts within half a cent of a whole number count as whole: 4.999 prints "$5", while
        // 4.99 prints "$4.99".
        boolean whole = Math.abs(amount - Math.rint(amount)) < 0.005;
        // The comma flag adds the thousands separator, and Locale.US makes it a comma with a dot
        // for cents on every machine: 1250 gives "$1,250", or "$1250" when raw.
        return String.format(Locale.US, whole ? (raw ? "$%.0f" : "$%,.0f") : (raw ? "$%.2f" : "$%,.2f"), amount);
    }

    /** Dollars and cents: "$5.00". */
    public static String formatCashFull(double amount) {
        // Unlike formatCash, this always keeps two decimals and the separator, so 1250 gives
        // "$1,250.00".
        return String.format(Locale.US, "$%,.2f", amount);
    }
}
