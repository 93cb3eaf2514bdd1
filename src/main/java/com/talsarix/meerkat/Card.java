/*
 * Represents a card by one int, from which rank and suit are derived by division and remainder,
 * with -1 for a card not yet dealt. Parsing and printing both go through the RANKS and SUITS
 * strings, so a card's text and its index agree.
 */
package com.talsarix.meerkat;

/**
 * A playing card. Ranks run from TWO (0) to ACE (12), suits from CLUBS (0) to SPADES (3); the
 * index 0..51 is rank * 4 + suit, so a higher index is never a lower rank.
 */
public class Card {
    public static final int TWO = 0, THREE = 1, FOUR = 2, FIVE = 3, SIX = 4, SEVEN = 5, EIGHT = 6,
            NINE = 7, TEN = 8, JACK = 9, QUEEN = 10, KING = 11, ACE = 12;
    public static final int CLUBS = 0, DIAMONDS = 1, HEARTS = 2, SPADES = 3;
    private static final String RANKS = "23456789TJQKA";
    private static final String SUITS = "cdhs";

    private final int index;

    /** A blank card, not yet dealt. */
    public Card() {
        index = -1;
    }

    public Card(int index) {
        this.index = index;
    }

    public Card(int rank, int suit) {
        this(rank * 4 + suit);
    }

    /** A card written as rank and suit, such as "Ah" or "Td". */
    public Card(String s) {
        // The rank letter is uppercased and the suit letter lowercased before lookup, so "ah" and
        // "AH" both give rank 12, suit 2, index 50.
        this(RANKS.indexOf(Character.toUpperCase(s.charAt(0))), SUITS.indexOf(Character.toLowerCase(s.charAt(1))));
        if (getRank() < 0 || getSuit() < 0 || s.length() != 2)
            throw new IllegalArgumentException("Not a card: " + s);
    }

    public int getIndex() {
        return index;
    }

    public int getRank() {
        // Blank cards report -1 for both rank and suit instead of dividing -1.
        return index < 0 ? -1 : index / 4;
    }

    public int getSuit() {
        return index < 0 ? -1 : index % 4;
    }

    public static char getRankChar(int rank) {
        return RANKS.charAt(rank);
    }

    public String toString() {
        return index < 0 ? "??" : "" + RANKS.charAt(getRank()) + SUITS.charAt(getSuit());
    }

    public String toTranslatedString() {
        return toString();
    }

    public boolean equals(Object o) {
        // Identity is the index alone, so two blank cards are equal to each other.
        return o instanceof Card && ((Card) o).index == index;
    }

    public int hashCode() {
        return index;
    }
}
