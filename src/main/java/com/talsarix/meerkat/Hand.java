/*
 * Keeps cards in a fixed seven-slot array, in the order they were added, with size counting the
 * slots in use. Callers index from 1 while the array starts at 0, so getCard subtracts one.
 * equals, hashCode and toString walk the array directly and so depend on that order.
 */
package com.talsarix.meerkat;

/**
 * Up to seven cards, numbered from 1.
 */
public class Hand {
    /**
     * Seven slots fit two hole cards and five board cards; an eighth addCard runs off the array.
     */
    private final Card[] cards = new Card[7];
    private int size = 0;

    public Hand() {
    }

    public Hand(Hand other) {
        for (int i = 1; i <= other.size(); i++)
            addCard(other.getCard(i));
    }

    /** Cards written like "Qd Js 7s", separated by spaces or commas. */
    public Hand(String s) {
        // Trimming drops outer spaces first; a leading comma still yields an empty first part,
        // which the length test skips, and an empty string gives an empty hand.
        String[] parts = s.trim().split("[\\s,]+");
        for (int i = 0; i < parts.length; i++)
            if (parts[i].length() > 0)
                addCard(new Card(parts[i]));
    }

    public void addCard(Card c) {
        cards[size++] = c;
    }

    /** Removes the last card added. */
    public void removeCard() {
        cards[--size] = null;
    }

    /** The i-th card, counting from 1. */
    public Card getCard(int i) {
        return cards[i - 1];
    }

    public int size() {
        return size;
    }

    /** Puts the highest card index first. */
    public void sort() {
        // Insertion sort, descending by index, so cards end up by rank with suit breaking ties:
        // "2c Ah Ad" becomes "Ah Ad 2c".
        for (int i = 1; i < size; i++)
            for (int j = i; j > 0 && cards[j].getIndex() > cards[j - 1].getIndex(); j--) {
                Card t = cards[j];
                cards[j] = cards[j - 1];
                cards[j - 1] = t;
            }
    }

    public boolean equals(Object o) {
        // Order matters: the same cards in another order are unequal unless both hands were
        // sorted.
        if (!(o instanceof Hand) || ((Hand) o).size != size)
            return false;
        for (int i = 0; i < size; i++)
            if (!cards[i].equals(((Hand) o).cards[i]))
                return false;
        return true;
    }

    public int hashCode() {
        int h = size;
        for (int i = 0; i < size; i++)
            h = h * 53 + cards[i].getIndex();
        return h;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < size; i++)
            b.append(i > 0 ? " " : "").append(cards[i]);
        return b.toString();
    }

    public String toTranslatedString() {
        return toString();
    }
}
