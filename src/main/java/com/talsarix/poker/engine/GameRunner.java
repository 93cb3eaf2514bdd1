/*
 * Replays a HandRecord through a TableDealer subclass that takes its cards, seats and payouts from
 * the record, and seats ReplayPlayers that hand back each seat's recorded actions in turn. The
 * calls must come in order: reset builds the dealer, then startGame seats the players, then
 * runGame plays the hand. addGameObserver and getDealer rely on reset having run. Pauses between
 * actions happen only when the replay is both interactive and not silent.
 */
package com.talsarix.poker.engine;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.meerkat.Hand;
import com.talsarix.meerkat.HandEvaluator;
import com.talsarix.meerkat.Player;
import com.talsarix.poker.R.HandHistoryReader;
import com.talsarix.poker.R.HandRecord;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;
import com.talsarix.ui.WindowHelper;

import java.util.LinkedList;

/**
 * Plays a recorded hand again through the engine's dealer: the same seats, stacks and button,
 * the recorded cards, each player taking its recorded actions, and the recorded winnings paid.
 * Observers see the hand as it was played.
 */
public class GameRunner {
    /** How long each action takes when the replay is watched, in milliseconds. */
    public static final int ACTION_PAUSE = 700;

    private final HandHistoryReader reader;
    private final GameObserver view;
    private final Settings settings = new Settings();
    private ReplayDealer dealer;
    /**
     * Together with Settings.silent it decides isWatched; both must allow pauses.
     */
    private boolean interactive = true;

    /**
     * @param reader holds the record to play
     * @param view where the replay is shown, or null
     */
    public GameRunner(HandHistoryReader reader, GameObserver view) {
        this.reader = reader;
        this.view = view;
    }

    /** How the replay runs. */
    public static class Settings {
        private boolean silent;

        /** Silent replays take no time over each action. */
        public void setSilent(boolean silent) {
            this.silent = silent;
        }

        public boolean isSilent() {
            return silent;
        }
    }

    public Settings getSettings() {
        return settings;
    }

    /** Watched replays pause over each action so that it can be followed. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** A new table for the reader's record. */
    public void reset() {
        // Each reset starts over with a new dealer. Observers added to the old dealer are not
        // carried over; only view is added again.
        dealer = new ReplayDealer(reader.getRecord());
        if (view != null)
            dealer.addObserver(view);
    }

    public void addGameObserver(GameObserver observer) {
        // Needs reset first, since dealer is null until then.
        dealer.addObserver(observer);
    }

    /** The table the replay is played at. */
    public TableDealer getDealer() {
        return dealer;
    }

    /** Seats the recorded players with their stacks, the button before its recorded seat. */
    public void startGame() {
        HandRecord record = reader.getRecord();
        TableState state = dealer.getTableState();
        state.setBlinds(record.getSmallBlind(), record.getBigBlind());
        state.setNoLimit(record.isNoLimit());
        for (int s = 0; s < TableState.MAX_SEATS; s++) {
            // Seats that are not valid in the record stay empty.
            if (!record.isValidSeat(s))
                continue;
            // Each player gets its own queue of actions for its seat.
            dealer.setSeatPlayer(s, record.getPlayerName(s), new ReplayPlayer(record, s));
            TablePlayer p = state.getTablePlayer(s);
            p.setBankRoll(record.getStack(s));
            // Seats that are present but were not dealt in sit out.
            p.setSittingOut(!record.isDealtIn(s));
        }
        // The button is set one seat before the recorded one: a recorded button of 0 gives
        // MAX_SEATS-1, and adding MAX_SEATS keeps the result non-negative.
        dealer.setButton((record.getButtonSeat() + TableState.MAX_SEATS - 1) % TableState.MAX_SEATS, false);
    }

    /** Plays the hand to its end. */
    public void runGame() {
        dealer.startOverride();
    }

    private boolean isWatched() {
        return interactive && !settings.isSilent();
    }

    /** The dealer of a replay: recorded cards, recorded winnings. */
    private class ReplayDealer extends TableDealer {
        private final HandRecord record;
        private int boardCards = 0;

        ReplayDealer(HandRecord record) {
            this.record = record;
            // Shuffled, so cards the record lacks are dealt at random by the superclass.
            deck.shuffle();
        }

        protected Hand dealPrivateHand(int seat) {
            Hand hand = record.getHoleCards(seat);
            // A seat with both recorded hole cards gets a new Hand built from them; otherwise the
            // superclass deals from the deck.
            return hand.size() == 2 ? new Hand(hand) : super.dealPrivateHand(seat);
        }

        protected Card dealBoardCard() {
            Hand board = record.getBoard();
            // Recorded board cards come out in order and 1-based, since the first call
            // pre-increments to 1. Once they run out, as with three recorded board cards in a hand
            // that reaches the turn, the deck supplies the rest.
            return boardCards < board.size() ? board.getCard(++boardCards) : super.dealBoardCard();
        }

        /** Those still in show their cards, and each seat takes what it won. */
        protected void doShowdown() {
            TableState state = getTableState();
            // Cards are shown only when more than one player is left.
            boolean showdown = state.getNumActivePlayers() > 1;
            for (int s = 0; showdown && s < TableState.MAX_SEATS; s++)
                if (state.inGame(s) && hands[s] != null)
                    showHand(state.getPlayer(s));
            for (int s = 0; s < TableState.MAX_SEATS; s++) {
                // Payouts come from the record, not from ranking hands; seats that won nothing are
                // skipped.
                double won = record.isValidSeat(s) ? record.getAmountWon(s) : 0;
                if (won <= 0)
                    continue;
                state.getTablePlayer(s).setAmountWon(won);
                String description = null;
                // A hand description is given only when cards were shown, the seat has cards and
                // all five board cards are out.
                if (showdown && hands[s] != null && state.getBoard().size() == 5)
                    description = HandEvaluator.describe(HandEvaluator.rankHand(hands[s].getCard(1), hands[s].getCard(2), state.getBoard()));
                awardPot(s, won, description);
            }
            // The hand ends only after every award has been made.
            state.endHand();
        }
    }

    /** A seat that takes its recorded actions in turn; blinds are the dealer's to post. */
    private class ReplayPlayer implements Player {
        /**
         * Raw list of this seat's recorded actions in order; getAction consumes one per call.
         */
        private final LinkedList actions = new LinkedList();

        ReplayPlayer(HandRecord record, int seat) {
            for (int i = 0; i < record.getSteps().size(); i++) {
                TableState.Step step = (TableState.Step) record.getSteps().get(i);
                // Blinds are left out, since the dealer posts them.
                if (step.seat == seat && !step.action.isBlind())
                    actions.add(step.action);
            }
        }

        public Action getAction() {
            // A watched replay sleeps ACTION_PAUSE milliseconds before each action, which blocks
            // the thread the dealer calls from.
            if (isWatched())
                WindowHelper.sleep(ACTION_PAUSE);
            // Returns null once the seat's recorded actions are used up.
            return actions.isEmpty() ? null : (Action) actions.removeFirst();
        }

        public void holeCards(Card c1, Card c2, int seat) {
        }
    }
}
