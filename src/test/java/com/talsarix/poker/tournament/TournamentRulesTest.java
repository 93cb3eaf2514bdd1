/*
 * Unit checks of tournament rules that need no running game: a payout table splitting a prize pool
 * among places, the default blind levels and their rescaling, and a level with a relative hand
 * stop that is copied and then fixed to a start hand.
 */
package com.talsarix.poker.tournament;

import static org.junit.Assert.*;

import org.junit.Test;

public class TournamentRulesTest {

    @Test
    public void payoutsSplitThePoolByPercent() {
        PayoutTable table = new PayoutTable(2, 20);
        table.addPayout(new Payout(1, 1, 50, null));
        table.addPayout(new Payout(2, 2, 30, null));
        // One payout spans places 3 and 4, and each takes its 10 percent, so a pool of 1000 yields
        // four amounts.
        table.addPayout(new Payout(3, 4, 10, null));
        assertArrayEquals(new double[] { 500, 300, 100, 100 }, table.getPayoutAmounts(1000), 1e-9);
        assertEquals(0.0, table.getPayoutPercent(5), 0);
    }

    @Test
    public void defaultLevelsScale() {
        TournamentLevels levels = TournamentLevels.createDefaultLevels();
        assertEquals(3, levels.getLevelCount());
        assertEquals(30, levels.getLevel(2).getSmallBlind(), 0);
        assertEquals(15, levels.getLevel(2).getStopValue());

        levels.scaleAllBlinds(10, TournamentLevel.TYPE_MINUTES);
        assertEquals(10, levels.getLevel(0).getStopValue());
        assertEquals(20, levels.getLevel(1).getStopValue());
        assertEquals(TournamentLevel.TYPE_MINUTES, levels.getLevel(1).getStopType());
        assertEquals(-1, levels.getLastLevel().getStopValue());
    }

    @Test
    public void copiedLevelKeepsARelativeHandCount() {
        TournamentLevel level = new TournamentLevel();
        level.setSingleStopping(10, TournamentLevel.TYPE_HAND_REL);
        TournamentLevel copy = new TournamentLevel(level);
        assertFalse(copy.isHandsStopReached(10));
        // Resolving against hand 37 puts the stop 10 hands later, so 46 falls short of it and 47
        // reaches it.
        copy.resolveHandRel(37);
        assertFalse(copy.isHandsStopReached(46));
        assertTrue(copy.isHandsStopReached(47));
    }
}
