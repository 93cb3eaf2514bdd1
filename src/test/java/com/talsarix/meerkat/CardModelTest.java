/*
 * Checks the hand evaluator, win probabilities, hand histograms and the preflop rank table against
 * known poker outcomes. Ranks are compared only by their order or by equality, never by exact
 * value.
 */
package com.talsarix.meerkat;

import static org.junit.Assert.*;

import com.talsarix.meerkat.util.NChoose2IntTable;
import com.talsarix.poker.histogram.HandHistogram;
import com.talsarix.poker.preflop.HandRankTable;
import com.talsarix.support.FileUtils;

import org.junit.Test;

public class CardModelTest {

    private static int rank(String cards) {
        return HandEvaluator.rankHand(new Hand(cards));
    }

    @Test
    public void ranksEveryCategoryInOrder() {
        // The categories run from high card up to royal flush, with the A-2-3-4-5 straight placed
        // below the 6-high straight.
        String[] ascending = { "Ah Kd 9c 7s 2h", "2c 2d Ah Kd 9c", "2c 2d 3h 3s Ac", "2c 2d 2h Ah Kd",
                "Ac 2d 3h 4s 5c", "2c 3d 4h 5s 6c", "Ac Kc 9c 7c 2c", "2c 2d 2h 3s 3c", "2c 2d 2h 2s 3c",
                "2c 3c 4c 5c 6c", "Ac Kc Qc Jc Tc" };
        for (int i = 1; i < ascending.length; i++)
            assertTrue(ascending[i], rank(ascending[i - 1]) < rank(ascending[i]));
        // Within one category the kicker decides: aces with a king beat aces with a queen.
        assertTrue(rank("Ah Ad Kc 7s 2h") > rank("Ah Ad Qc Js Th"));
    }

    @Test
    public void picksTheBestFiveOfSeven() {
        // Seven cards must score the same as their best five: the straight flush over the pair,
        // the higher pair filling the full house, the top five flush cards, and the best kickers.
        assertEquals(rank("Ah Kh Qh Jh Th"), rank("2c Ah Kh 2d Qh Jh Th"));
        assertEquals(rank("2c 2d 2h 9d 9h"), rank("2c 2d 2h 5s 5c 9d 9h"));
        assertEquals(rank("Kh 9h 7h 4h 3h"), rank("Kh 9h 7h 4h 3h 2h 8c"));
        assertEquals(rank("8c 8d As Kd Qh"), rank("8h 8s Ac Kh Qd 5c 2c"));
    }

    @Test
    public void winProbabilityFavoursTheMadeHand() {
        Hand board = new Hand("Ah Kd 7c 4s 2h");
        Deck deck = new Deck();
        // The board cards are taken out of the deck, so no opposing holding can use them again.
        deck.extractHand(board);
        NChoose2IntTable ranks = HandEvaluator.getRanks(board);
        // Aces make three of a kind on this board, while 6-3 makes nothing.
        assertTrue(HandHistogram.winProbability(new Card("Ac"), new Card("Ad"), ranks, deck) > 0.5);
        assertTrue(HandHistogram.winProbability(new Card("6c"), new Card("3d"), ranks, deck) < 0.5);
    }

    @Test
    public void histogramBucketsEveryHolding() {
        // every holding ties on a royal flush board, so all of them fall in the middle bucket
        double[] tied = HandHistogram.handHistogram(new Hand("As Ks Qs Js Ts"));
        for (int i = 0; i < tied.length; i++)
            assertEquals("bucket " + i, i == 10 ? 1.0 : 0.0, tied[i], 0);
        double[] spread = HandHistogram.handHistogram(new Hand("Ah Kd 7c 4s 2h"));
        // On a mixed board the holdings spread out and reach both the lowest and the highest
        // bucket.
        assertEquals(HandHistogram.BUCKET_COUNT, spread.length);
        assertTrue(spread[19] > 0 && spread[0] > 0);
    }

    @Test
    public void rankTableReadsSuitedAndOffsuitCells() {
        String text = FileUtils.readFile("data/IRTables/IR2.bb2");
        String[] lines = text.split("\n");
        HandRankTable table = new HandRankTable();
        table.loadFromText(text);
        // Suited cells lie above the diagonal and offsuit cells below it: AK suited is row 0
        // column 1, AK offsuit is row 1 column 0, and 22 is the last diagonal cell.
        assertEquals(Double.parseDouble(lines[0].split(" ")[1]), table.getValueAt(Card.ACE, Card.KING, true), 0);
        assertEquals(Double.parseDouble(lines[1].split(" ")[0]), table.getValueAt(Card.KING, Card.ACE, false), 0);
        assertEquals(Double.parseDouble(lines[12].split(" ")[12]), table.getValue(new Card("2c"), new Card("2d")), 0);
        assertTrue(table.getValue(new Card("Ac"), new Card("Kc")) > table.getValue(new Card("Ac"), new Card("Kd")));
    }
}
