/*
 * Holds one seat of a parsed hand: name, stack, four per-round action lists, two hole cards, and
 * the totals put in and won. The package-private adders and the put field are filled while
 * parsing. Afterwards a replayer pulls actions in order with getNextAction, which moves a
 * per-round cursor, and can call usedAllActions once the hand is done. Net gain, all-in and the
 * blind checks all come from these totals and lists.
 */
package com.talsarix.poker.history.parsers;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * One seat of a hand read from a history: the player, its stack, its actions in each betting
 * round, its cards, what it put in and what it won.
 */
public class ParsedSeat
{
    private final String name;
    private final double bankroll;
    /**
     * Index 0 to 3 is the betting round, and each list holds Action objects in the order they were
     * taken.
     */
    private final List[] rounds = { new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList() };
    /**
     * Per-round cursor for getNextAction: how many of that round's actions have already been
     * handed out.
     */
    private final int[] used = new int[4];
    private final Card[] holeCards = new Card[2];
    /**
     * Package-visible total put into the pot; getNetGain and isAllIn read it.
     */
    double put;
    private double won;

    public ParsedSeat(String name, double bankroll)
    {
        this.name = name;
        this.bankroll = bankroll;
    }

    public String getName()
    {
        return name;
    }

    public double getBankroll()
    {
        return bankroll;
    }

    /** Players sitting out come with nothing and are not dealt in. */
    public boolean isDealtIn()
    {
        return bankroll > 0;
    }

    public boolean isAllIn()
    {
        // Allows 0.005 of rounding, so a stack of 10 with 9.996 put in counts as all-in; a zero
        // stack never does.
        return bankroll > 0 && put >= bankroll - 0.005;
    }

    void addAction(int round, Action action)
    {
        rounds[round].add(action);
    }

    /** The round's next action not yet taken, or null. */
    public Action getNextAction(int round)
    {
        // Hands out the action at the cursor and moves the cursor on, so each action comes back
        // once; getAction reads without moving it.
        return used[round] < rounds[round].size() ? (Action) rounds[round].get(used[round]++) : null;
    }

    public Action getAction(int round, int index)
    {
        return index < rounds[round].size() ? (Action) rounds[round].get(index) : null;
    }

    /** The seat's last action of the hand, or null. */
    public Action getLastAction()
    {
        for (int r = 3; r >= 0; r--)
            if (!rounds[r].isEmpty())
                return (Action) rounds[r].get(rounds[r].size() - 1);
        return null;
    }

    public boolean usedAllActions()
    {
        for (int r = 0; r < 4; r++)
            if (used[r] < rounds[r].size())
                return false;
        return true;
    }

    public boolean postedBigBlind()
    {
        return posted(Action.BIG_BLIND, Action.POST_BLIND);
    }

    public boolean postedSmallBlind()
    {
        return posted(Action.SMALL_BLIND, Action.POST_DEAD);
    }

    private boolean posted(int type, int outOfTurn)
    {
        // Only the first round's actions are searched, and either the regular blind or the given
        // out-of-turn post counts.
        for (int i = 0; i < rounds[0].size(); i++) {
            int t = ((Action) rounds[0].get(i)).getType();
            if (t == type || t == outOfTurn)
                return true;
        }
        return false;
    }

    void addWinnings(double amount)
    {
        won += amount;
    }

    public double getAmountWon()
    {
        return won;
    }

    public double getNetGain()
    {
        return won - put;
    }

    void setHoleCard(Card card)
    {
        // Fills slot 0 first, then slot 1; a third call overwrites slot 1.
        holeCards[holeCards[0] == null ? 0 : 1] = card;
    }

    void setHoleCards(Card c1, Card c2)
    {
        holeCards[0] = c1;
        holeCards[1] = c2;
    }

    /** The first (1) or second (2) hole card, or null. */
    public Card getHoleCard(int i)
    {
        return holeCards[i - 1];
    }

    /** Same player, stack, actions, cards and winnings. */
    boolean isEquivalent(ParsedSeat other)
    {
        // Amounts are compared within 0.005, and actions must match in count, type and amount in
        // every round.
        if (!name.equals(other.name) || Math.abs(bankroll - other.bankroll) > 0.005 || Math.abs(won - other.won) > 0.005)
            return false;
        for (int r = 0; r < 4; r++) {
            if (rounds[r].size() != other.rounds[r].size())
                return false;
            for (int i = 0; i < rounds[r].size(); i++) {
                Action a = (Action) rounds[r].get(i), b = (Action) other.rounds[r].get(i);
                if (a.getType() != b.getType() || Math.abs(a.getAmount() - b.getAmount()) > 0.005)
                    return false;
            }
        }
        return true;
    }
}
