/*
 * Drives whole hands through TableDealer and scripted hands through TableState. It checks that
 * chips are kept, that showdown settlement pays the right pots, that the transcript tags an all-in
 * call, that limit betting caps raises, and that a tournament table deals distinct cards. The
 * TableState tests build a three-seat no-limit table with threeHanded, which posts both blinds
 * before any action. They lay all five board cards with board, then call settle with the hole
 * cards from holdings.
 */
package com.talsarix.poker.game;

import static org.junit.Assert.*;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.Hand;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.HandLog;
import com.talsarix.poker.R.GameTranscript;
import com.talsarix.poker.R.HandRecord;
import com.talsarix.poker.observer.TournamentObserver;
import com.talsarix.poker.opponent.BotProfile;
import com.talsarix.poker.strategy.ActionFilter;
import com.talsarix.poker.strategy.DummyPlayer;
import com.talsarix.poker.tournament.TourneyTable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class TableDealerTest {

    /**
     * Sums the bank rolls of every occupied seat, skipping seats that return null, so the total is
     * the chip count on the table and must not change from hand to hand.
     */
    private static double chips(TableDealer d) {
        double total = 0;
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            if (d.getSeatInfo(s) != null)
                total += d.getSeatInfo(s).getBankRoll();
        return total;
    }

    @Test
    public void botsPlayHandsAndKeepTheChips() {
        TableDealer dealer = new TableDealer();
        // Two profiles, each seated twice; the seat number is added to each name so all four names
        // differ.
        String[] profiles = { "Amanda", "Soli", "Amanda", "Soli" };
        for (int s = 0; s < profiles.length; s++) {
            dealer.setSeatPlayer(s, profiles[s] + s,
                    BotProfile.createPlayer(new java.io.File(ClientContext.getProfilesDir(), profiles[s] + ".pd").getPath()));
            dealer.getSeatInfo(s).setBankRoll(100);
        }
        // Each startOverride call is expected to run one whole hand to its end, so afterwards no
        // hand is in progress and all 4 × 100 chips are back in bank rolls.
        for (int hand = 0; hand < 20; hand++) {
            assertTrue(dealer.startOverride());
            assertFalse(dealer.isHandInProgress());
            assertTrue(dealer.getTableState().isGameOver());
            assertEquals(400, chips(dealer), 1e-6);
        }
    }

    /** A no-limit table of three with the button on seat 0: seat 1 posts 1, seat 2 posts 2. */
    private static TableState threeHanded(double c) {
        TableState t = new TableState();
        t.setNoLimit(true);
        t.addPlayer("a", 0).setBankRoll(100);
        t.addPlayer("b", 1).setBankRoll(100);
        t.addPlayer("c", 2).setBankRoll(c);
        t.startHand();
        t.applyAction(1, Action.smallBlindAction(1));
        t.applyAction(2, Action.bigBlindAction(2));
        return t;
    }

    /**
     * Only seats 0 to 2 get cards; the other MAX_SEATS slots stay null.
     */
    private static Hand[] holdings(String a, String b, String c) {
        Hand[] hands = new Hand[TableState.MAX_SEATS];
        hands[0] = new Hand(a);
        hands[1] = new Hand(b);
        hands[2] = new Hand(c);
        return hands;
    }

    private static void board(TableState t, String cards) {
        Hand h = new Hand(cards);
        // Hand card indexes start at 1, so cards 1 to 3 are the flop, 4 the turn and 5 the river.
        t.dealFlop(h.getCard(1), h.getCard(2), h.getCard(3));
        t.dealTurn(h.getCard(4));
        t.dealRiver(h.getCard(5));
    }

    @Test
    public void showdownPaysSplitsAndMakesSidePots() {
        // the best hand takes the pot
        TableState t = threeHanded(100);
        // With the button on seat 0 and the blinds on seats 1 and 2, seat 0 is first to act before
        // the flop.
        assertEquals(0, t.getCurrentPlayerSeat());
        t.applyAction(0, Action.callAction(2));
        t.applyAction(1, Action.callAction(1));
        t.applyAction(2, Action.checkAction());
        assertTrue(t.isRoundOver());
        board(t, "2c 7d 9h Jd Ks");
        // Each seat put in 2, a pot of 6; the kings make three of a kind on this board, so seat 0
        // ends at 98 + 6 = 104 while seat 1 stays at 98.
        t.settle(holdings("Kc Kd", "Ac Qd", "3c 4d"));
        assertEquals(104, t.getBankRoll(0), 1e-9);
        assertEquals(98, t.getBankRoll(1), 1e-9);

        // the board plays for everyone: a three-way split
        t = threeHanded(100);
        t.applyAction(0, Action.callAction(2));
        t.applyAction(1, Action.callAction(1));
        t.applyAction(2, Action.checkAction());
        board(t, "Ah Kh Qh Jh Th");
        // The royal flush on the board beats every holding, so there is one award per seat and
        // each seat gets its 2 back.
        List awards = t.settle(holdings("2c 3d", "4c 5d", "6c 7d"));
        assertEquals(3, awards.size());
        for (int s = 0; s < 3; s++)
            assertEquals(100, t.getBankRoll(s), 1e-9);

        // c is all in for 20: it can win only the main pot of 60; a takes the side pot of 60
        t = threeHanded(20);
        // Seat 0 puts in 2 to call plus 48 more, 50 in all, and seat 1 adds 49 to its posted 1.
        // Seat 2 has only 18 behind its blind, so its call of 48 puts it all in for 20.
        t.applyAction(0, Action.raiseAction(2, 48));
        t.applyAction(1, Action.callAction(49));
        t.applyAction(2, Action.callAction(48));
        assertTrue(t.getTablePlayer(2).isAllIn());
        assertEquals(20, t.getTablePlayer(2).getAmountInPot(), 1e-9);
        assertTrue(t.isRunningOut() == false && t.isRoundOver());
        board(t, "2c 7d 9h Jd 4s");
        // The main pot of 3 × 20 = 60 goes to seat 2's three nines. The side pot of 2 × 30 = 60
        // goes to seat 0's kings over seat 1's ace-queen, so seat 0 ends at 50 + 60 and seat 1 at
        // 50.
        t.settle(holdings("Kc Kd", "Ac Qd", "9c 9d"));
        assertEquals(60, t.getBankRoll(2), 1e-9);
        assertEquals(50 + 60, t.getBankRoll(0), 1e-9);
        assertEquals(50, t.getBankRoll(1), 1e-9);
        // Settlement clears the all-in flag.
        assertFalse(t.getTablePlayer(2).isAllIn());

        // all fold to c: c alone is left in the hand, and all three are in the game for the next
        t = threeHanded(100);
        t.applyAction(0, Action.foldAction(2));
        t.applyAction(1, Action.foldAction(1));
        t.settle(holdings("Kc Kd", "Ac Qd", "9c 9d"));
        assertEquals(1, t.getNumActivePlayers());
        assertTrue(t.inGame(0) && t.inGame(1));
    }

    @Test
    public void transcriptTagsOnlyTheActionThatPutsInThePlayersLastChips() {
        TableDealer dealer = new TableDealer();
        dealer.getTableState().setNoLimit(true);
        // Seat 0 raises 48 on its first turn and after that plays as a plain DummyPlayer.
        dealer.setSeatPlayer(0, "a", new DummyPlayer() {
            private boolean raised;

            public Action getAction() {
                if (raised)
                    return super.getAction();
                raised = true;
                return Action.raiseAction(2, 48);
            }
        });
        dealer.setSeatPlayer(1, "b", new DummyPlayer());
        dealer.setSeatPlayer(2, "c", new DummyPlayer());
        double[] stacks = { 100, 100, 20 };
        for (int s = 0; s < 3; s++)
            dealer.getSeatInfo(s).setBankRoll(stacks[s]);
        dealer.setButton(2, false);
        // The HandLog observer records the hand, so its transcript can be rebuilt from the first
        // HandRecord.
        HandLog log = new HandLog();
        dealer.addObserver(log);
        assertTrue(dealer.startOverride());
        String transcript = GameTranscript.getTranscript((HandRecord) log.getHands().get(0), true);
        assertTrue(transcript, transcript.contains("a raises $48\n"));
        // Seat 2's call comes to 18, its 20-chip stack less the 2 it already had in, and only that
        // line carries the all-in tag.
        assertTrue(transcript, transcript.contains("c calls $18 (all-in)\n"));
    }

    @Test
    public void limitBettingStopsAtTheCap() {
        TableState t = threeHanded(100);
        t.setNoLimit(false);
        int seat = t.getCurrentPlayerSeat();
        // Each pass raises by 2 over whatever the current seat owes; the loop runs MAX_RAISES
        // times, and the cap is then asserted as 4.
        for (int i = 0; i < TableState.MAX_RAISES; i++) {
            t.applyAction(seat, Action.raiseAction(t.getAmountToCall(seat), 2));
            seat = t.getCurrentPlayerSeat();
        }
        assertEquals(4, t.getNumRaises());
        assertFalse(t.canRaise(seat));
        // ActionFilter turns the raise over the cap into a call, even with pocket aces.
        Action fifth = ActionFilter.sanitize(Action.raiseAction(t.getAmountToCall(seat), 2), seat,
                new Card("Ac"), new Card("Ad"), t);
        assertTrue(fifth.isCall());
        // Applying the raise directly is also held to the cap, so the count stays at 4.
        t.applyAction(seat, Action.raiseAction(t.getAmountToCall(seat), 2));
        assertEquals(4, t.getNumRaises());
        // The bets go 2 → 4 → 6 → 8 → 10, and seat 0 makes the first and fourth raises, so it has
        // 10 in this round.
        assertEquals(10, t.getTablePlayer(0).getAmountInRound(), 1e-9);
    }

    @Test
    public void tourneyTableDealsFromItsOwnDeckAndModelsThePlayers() {
        TourneyTable table = new TourneyTable();
        // The tourney observer is what adds to TournamentObserver's history, which is checked
        // against the count taken before the hand.
        table.addTourneyObserver();
        for (int s = 0; s < 3; s++) {
            table.setSeatPlayer(s, "dummy" + s, new DummyPlayer());
            table.getSeatInfo(s).setBankRoll(50);
        }
        int before = TournamentObserver.getHistory().getCount("dummy0");
        assertTrue(table.startOverride());
        Set cards = new HashSet();
        for (int s = 0; s < 3; s++) {
            cards.add(table.getHand(s).getCard(1));
            cards.add(table.getHand(s).getCard(2));
        }
        Hand board = table.getTableState().getBoard();
        for (int i = 1; i <= board.size(); i++)
            cards.add(board.getCard(i));
        assertEquals(5, board.size());
        // Three players' two hole cards plus five board cards make 11 cards; a set of 11 shows
        // that no card was dealt twice.
        assertEquals(11, cards.size());
        assertTrue(TournamentObserver.getHistory().getCount("dummy0") > before);
        // Three stacks of 50 make 150.
        assertEquals(150, chips(table), 1e-9);
    }
}
