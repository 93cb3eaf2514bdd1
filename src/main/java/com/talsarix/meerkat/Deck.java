/*
 * Holds the 52 cards in one array, with a top index that splits the dealt cards from the rest.
 * shuffle resets top and reorders the whole array, and dealCard hands out the card at top.
 * extractCard swaps a known card up to top, so later deals never return it.
 */
package com.talsarix.meerkat;

import com.talsarix.util.RandomSource;

/**
 * A deck of 52 cards. Cards before the top index are dealt or taken out; the rest are still in
 * the deck.
 */
public class Deck {
    private final Card[] cards = new Card[52];
    private int top = 0;

    public Deck() {
        for (int i = 0; i < 52; i++)
            cards[i] = new Card(i);
    }

    /** Puts every card back and shuffles them. */
    public void shuffle() {
        top = 0;
        RandomSource random = RandomSource.getInstance();
        // Fisher–Yates order: each position from the end swaps with one drawn from
        // random.nextInt(i + 1), that is, from positions 0..i.
        for (int i = 51; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Card t = cards[i];
            cards[i] = cards[j];
            cards[j] = t;
        }
    }

    public Card dealCard() {
        // Precondition: fewer than 52 cards have been dealt or extracted since the last shuffle;
        // top is not checked.
        return cards[top++];
    }

    /** Takes the hand's cards out of the deck. */
    public void extractHand(Hand h) {
        for (int i = 1; i <= h.size(); i++)
            extractCard(h.getCard(i));
    }

    public void extractCard(Card c) {
        // Only undealt positions are searched, so a card that is already dealt or extracted is
        // left where it is.
        for (int p = top; p < 52; p++)
            if (cards[p].equals(c)) {
                // Swapping the found card with the one at top keeps every other undealt card
                // undealt while moving c into the dealt part.
                cards[p] = cards[top];
                cards[top++] = c;
                return;
            }
    }

    public int getTopCardIndex() {
        return top;
    }

    public Card getCard(int position) {
        return cards[position];
    }
}
