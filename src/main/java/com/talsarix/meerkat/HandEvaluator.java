/*
 * Computes one comparable int for a set of cards. It first reduces them to per-rank counts and
 * per-suit rank bitmasks, then tests the categories from straight flush down and encodes the first
 * that matches. rankHand is the core: the two-card overload, getRanks and isTheNuts all build
 * seven-card hands and call it, so its cost drives theirs. getCategory and describe read the
 * packed value back.
 */
package com.talsarix.meerkat;

import com.talsarix.meerkat.util.NChoose2IntTable;

/**
 * Ranks the best five-card poker hand among five to seven cards. A higher rank is a better hand;
 * equal ranks tie. The rank is the category (HIGH_CARD .. STRAIGHT_FLUSH) times 2^20 plus the
 * five deciding card ranks, four bits each.
 */
public class HandEvaluator {
    public static final int HIGH_CARD = 0, PAIR = 1, TWO_PAIR = 2, THREE_OF_A_KIND = 3, STRAIGHT = 4,
            FLUSH = 5, FULL_HOUSE = 6, FOUR_OF_A_KIND = 7, STRAIGHT_FLUSH = 8;

    public static int rankHand(Hand h) {
        // counts[r] is how many cards have rank r; suitMasks[s] and rankMask set bit r for each
        // rank present, and straightTop and highest then scan those bits.
        int[] counts = new int[13];
        int[] suitMasks = new int[4];
        int rankMask = 0;
        for (int i = 1; i <= h.size(); i++) {
            Card c = h.getCard(i);
            counts[c.getRank()]++;
            suitMasks[c.getSuit()] |= 1 << c.getRank();
            rankMask |= 1 << c.getRank();
        }
        int quads = -1, trips = -1, pair1 = -1, pair2 = -1;
        // Scanning from the ace down makes each slot take the highest rank that qualifies: three
        // 9s and two 4s set trips = 7 and pair1 = 2.
        for (int r = 12; r >= 0; r--) {
            if (counts[r] == 4 && quads < 0)
                quads = r;
            else if (counts[r] == 3 && trips < 0)
                trips = r;
            else if (counts[r] >= 2) { // a second set of trips counts as a pair
                if (pair1 < 0)
                    pair1 = r;
                else if (pair2 < 0)
                    pair2 = r;
            }
        }
        int flushSuit = -1;
        // With at most seven cards, only one suit can hold five, so at most one suit is found.
        for (int s = 0; s < 4; s++)
            if (Integer.bitCount(suitMasks[s]) >= 5)
                flushSuit = s;
        // Only the flush suit's mask is tested, so a straight and a flush made of different cards
        // do not count as a straight flush.
        if (flushSuit >= 0 && straightTop(suitMasks[flushSuit]) >= 0)
            return encode(STRAIGHT_FLUSH, new int[] { straightTop(suitMasks[flushSuit]) });
        if (quads >= 0)
            return encode(FOUR_OF_A_KIND, new int[] { quads, highest(rankMask & ~(1 << quads), 1)[0] });
        // pair1 can be a second, lower set of trips, so three 9s and three 4s with one more card
        // make nines full of fours.
        if (trips >= 0 && pair1 >= 0)
            return encode(FULL_HOUSE, new int[] { trips, pair1 });
        // highest takes the top five ranks of the suit, so a six- or seven-card flush is judged by
        // its best five.
        if (flushSuit >= 0)
            return encode(FLUSH, highest(suitMasks[flushSuit], 5));
        int top = straightTop(rankMask);
        if (top >= 0)
            return encode(STRAIGHT, new int[] { top });
        if (trips >= 0)
            return encode(THREE_OF_A_KIND, prepend(trips, highest(rankMask & ~(1 << trips), 2)));
        if (pair2 >= 0)
            return encode(TWO_PAIR, new int[] { pair1, pair2,
                    highest(rankMask & ~(1 << pair1) & ~(1 << pair2), 1)[0] });
        if (pair1 >= 0)
            return encode(PAIR, prepend(pair1, highest(rankMask & ~(1 << pair1), 3)));
        return encode(HIGH_CARD, highest(rankMask, 5));
    }

    /** Rank of two hole cards with a board. */
    public static int rankHand(Card c1, Card c2, Hand board) {
        Hand h = new Hand(board);
        h.addCard(c1);
        h.addCard(c2);
        return rankHand(h);
    }

    public static int getCategory(int rank) {
        // The category sits above the 20 bits of packed ranks, so one shift recovers it.
        return rank >> 20;
    }

    private static final String[] CATEGORY_NAMES = { "High Card", "a Pair", "Two Pair", "Three of a Kind",
            "a Straight", "a Flush", "a Full House", "Four of a Kind", "a Straight Flush" };

    /** The hand's category in words, with its highest deciding card: "a Pair (K)". */
    public static String describe(int rank) {
        // Bits 16..19 hold the first deciding rank, so a wheel straight, top 3, reads "a Straight
        // (5)".
        return CATEGORY_NAMES[getCategory(rank)] + " (" + Card.getRankChar((rank >> 16) & 15) + ")";
    }

    /**
     * For every pair of cards not on the board, the rank they make with it, indexed by the two
     * card indexes.
     */
    public static NChoose2IntTable getRanks(Hand board) {
        NChoose2IntTable table = new NChoose2IntTable(52);
        boolean[] used = new boolean[52];
        for (int i = 1; i <= board.size(); i++)
            used[board.getCard(i).getIndex()] = true;
        // Only pairs with i < j are set, so each holding is ranked once; pairs that touch the
        // board are left unset.
        for (int i = 0; i < 52; i++)
            for (int j = i + 1; j < 52; j++)
                if (!used[i] && !used[j])
                    table.set(i, j, rankHand(new Card(i), new Card(j), board));
        return table;
    }

    /**
     * True when no more than criterion holdings of the unseen cards make a better hand with the
     * board than c1 and c2 do; a criterion of 0 asks for the absolute nuts.
     */
    public static boolean isTheNuts(Card c1, Card c2, Hand board, int criterion) {
        int mine = rankHand(c1, c2, board);
        boolean[] used = new boolean[52];
        for (int i = 1; i <= board.size(); i++)
            used[board.getCard(i).getIndex()] = true;
        // The hole cards are marked too, so only holdings an opponent could hold are counted.
        used[c1.getIndex()] = used[c2.getIndex()] = true;
        int better = 0;
        for (int i = 0; i < 52; i++)
            for (int j = i + 1; j < 52; j++)
                if (!used[i] && !used[j] && rankHand(new Card(i), new Card(j), board) > mine)
                    better++;
        return better <= criterion;
    }

    /** The highest card of a five-card straight in the mask, the ace counting low too; else -1. */
    private static int straightTop(int mask) {
        // Checks each five-bit window, highest first, so for 9-8-7-6-5-4 the answer is the nine,
        // rank 7.
        for (int top = 12; top >= 4; top--)
            if (((mask >> (top - 4)) & 0x1F) == 0x1F)
                return top;
        // 0x100F is the ace (bit 12) with the 2, 3, 4 and 5 (bits 0..3); that wheel counts as
        // five-high, top 3.
        return (mask & 0x100F) == 0x100F ? 3 : -1;
    }

    /**
     * Takes the ranks in mask from the ace down, stopping after n; slots left unfilled stay 0.
     */
    private static int[] highest(int mask, int n) {
        int[] result = new int[n];
        int k = 0;
        for (int r = 12; r >= 0 && k < n; r--)
            if ((mask & (1 << r)) != 0)
                result[k++] = r;
        return result;
    }

    private static int[] prepend(int first, int[] rest) {
        int[] result = new int[rest.length + 1];
        result[0] = first;
        System.arraycopy(rest, 0, result, 1, rest.length);
        return result;
    }

    private static int encode(int category, int[] ranks) {
        int value = category;
        // Packs the category and five ranks four bits each, with missing ranks as 0: kings with A,
        // Q, 9 give 1<<20 | 11<<16 | 12<<12 | 10<<8 | 7<<4.
        for (int i = 0; i < 5; i++)
            value = (value << 4) | (i < ranks.length ? ranks[i] : 0);
        return value;
    }
}
