/*
 * Runs hold'em hands at one table against a GameState that holds the seats, stacks, button and
 * betting. runHand posts the blinds and deals hole cards, then playHand loops: it asks the current
 * seat for an action and passes it to applyAction, which updates the state and tells listeners.
 * When a betting round closes, the loop deals the next street or goes to the showdown and settles
 * the pots. Listeners are the observers plus the seated players, rebuilt for each event. abort
 * stops the loop between actions, runIfEnabled resumes it, and handInProgress stays true until
 * finishHand runs.
 */
package com.talsarix.poker.game;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.Deck;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.meerkat.Hand;
import com.talsarix.meerkat.Player;
import com.talsarix.meerkat.PlayerInfo;
import com.talsarix.poker.ClientContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Deals hands of hold'em at one table: posts the blinds, deals the cards, asks each seat's Player
 * for its action in turn, deals the board, settles the pots, and tells the observers and the
 * seated players of every event. Subclasses change single steps by overriding them.
 */
public class TableDealer {
    /** The number of the last hand dealt at any table; each hand takes a later one. */
    private static final AtomicLong lastGameId = new AtomicLong();
    /**
     * Hole cards by seat: dealHoleCards sets a Hand for each seat in the game and null for the
     * others, and showHand and settle read them at the showdown.
     */
    protected Hand[] hands;
    protected Player[] players;
    /** -1 while a seat's cards are hidden, 1 once shown. */
    protected int[] seatStatus;
    protected GameState gameState;
    /** The same object as gameState. */
    protected GameState gameInfo;
    /**
     * The LinkedHashSet keeps observers in the order they were added and ignores a second add of
     * the same one; listeners() copies it, so an observer added while an event is being sent is
     * told from the next event on.
     */
    protected Set observers = new LinkedHashSet();
    protected Deck deck = new Deck();
    protected int boardCardCount;
    protected Object owner;
    /**
     * volatile, so a change made on another thread is seen by the playHand loop, which reads it
     * before each action.
     */
    private volatile boolean aborted = false;
    private volatile boolean handInProgress = false;

    public TableDealer() {
        // init is overridable and runs from the constructor, so an override in a subclass runs
        // before that subclass's own field initializers.
        init();
    }

    protected void init() {
        initTableArrays();
        // Must come after initTableArrays, which creates gameState; called any earlier, gameInfo
        // would stay null.
        gameInfo = gameState;
    }

    protected void initTableArrays() {
        hands = new Hand[TableState.MAX_SEATS];
        players = new Player[TableState.MAX_SEATS];
        seatStatus = new int[TableState.MAX_SEATS];
        gameState = new GameState();
        // Each new GameState takes its blinds and limit type from the client's game config at the
        // moment the arrays are made.
        gameState.configure(ClientContext.getGameConfig());
    }

    // ---- seats ----

    public void setSeatPlayer(int seat, String name, Player player) {
        // The seat must lie in 0 to MAX_SEATS-1, or the array store throws; the Player gets the
        // events and decisions, while the state keeps the name for the betting.
        players[seat] = player;
        gameState.addPlayer(name, seat);
    }

    public void removeSeat(int seat) {
        players[seat] = null;
        hands[seat] = null;
        gameState.removePlayer(seat);
    }

    /** Empties every seat. */
    public void reset() {
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            removeSeat(s);
        // -1 marks that no seat holds the button.
        gameState.setButtonSeat(-1);
    }

    /** Empties the table and lets go of its observers. */
    public void dispose() {
        reset();
        observers.clear();
    }

    /** The object the table plays for, such as a tournament; null for none. */
    public void setOwner(Object owner) {
        this.owner = owner;
    }

    /**
     * Puts the button on seat; with check, on the next seat to be dealt in when seat will not be.
     * The next hand moves it on by one.
     */
    public void setButton(int seat, boolean check) {
        // With check true and seat 3 not in the game, the button goes to nextInGame(3), for
        // example seat 5 when seat 4 is empty too; with check false it stays on 3 even when 3 is
        // empty.
        gameState.setButtonSeat(check && !gameState.inGame(seat) ? gameState.nextInGame(seat) : seat);
    }

    /** Restores the button and blind seats of a saved table. */
    public void setSeatPositions(int dealerSeat, int smallBlindSeat, int bigBlindSeat, boolean handActive) {
        gameState.setButtonSeat(dealerSeat);
        gameState.setSmallBlindSeat(smallBlindSeat);
        gameState.setBigBlindSeat(bigBlindSeat);
    }

    /** Brings the table up to date between hands; true when a hand can be dealt. */
    public boolean refresh() {
        // Applies the same test of two or more ready seats that runHand makes before dealing.
        return gameState.getReadyCount() >= 2;
    }

    protected void logEvent(String text, int level) {
        ClientContext.debug(text);
    }

    public Player getSeatPlayer(int seat) {
        return players[seat];
    }

    public String getSeatName(int seat) {
        return gameState.getPlayerName(seat);
    }

    public PlayerInfo getSeatInfo(int seat) {
        return gameState.getSeatInfo(seat);
    }

    public Hand getHand(int seat) {
        return hands[seat];
    }

    public int getButtonSeat() {
        return gameState.getButtonSeat();
    }

    public TableState getTableState() {
        return gameState;
    }

    public void addObserver(GameObserver observer) {
        observers.add(observer);
    }

    public Set getObservers() {
        // Returns the set itself, not a copy, so adding to or removing from it changes who is
        // told.
        return observers;
    }

    public boolean isHandInProgress() {
        return handInProgress;
    }

    // ---- running a hand ----

    /** Plays one hand now; false when fewer than two players can be dealt in. */
    public synchronized boolean startOverride() {
        // Clears any earlier abort first so the new hand is not stopped at once; synchronized, so
        // two calls on the same dealer run one after the other.
        aborted = false;
        return runHand();
    }

    /** Stops the hand in play after the action being taken; runIfEnabled goes on with it. */
    public void abort() {
        aborted = true;
    }

    public void runIfEnabled() {
        // Resumes only a hand that abort stopped before it finished; aborted is cleared before the
        // loop restarts, or playHand would exit on its first check.
        if (handInProgress && aborted) {
            aborted = false;
            playHand();
        }
    }

    /** Plays one hand; false when fewer than two players can be dealt in. */
    public boolean runHand() {
        if (gameState.getReadyCount() < 2)
            return false;
        handInProgress = true;
        startNewGame();
        // A blind seat of -1 is skipped by postBlind, so a table with no blind seat set deals
        // without that blind.
        postBlind(gameState.getSmallBlindSeat());
        postBlind(gameState.getBigBlindSeat());
        // If fewer than two players are still active after the blinds, for example because a blind
        // sat out, the hand ends at once with no cards dealt and no showdown.
        if (gameState.getNumActivePlayers() < 2) {
            finishHand();
            return true;
        }
        dealHoleCards();
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            if (hands[s] != null && gameState.inGame(s)) {
                // The state gets every dealt hand, but only seats with a Player object are told
                // their cards, as cards 1 and 2 of the Hand.
                gameState.setHoleCards(s, hands[s]);
                if (players[s] != null)
                    players[s].holeCards(hands[s].getCard(1), hands[s].getCard(2), s);
            }
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).dealHoleCardsEvent();
        // Preflop deals no board card; advanceStage only announces the stage to listeners.
        advanceStage(TableState.PREFLOP);
        playHand();
        return true;
    }

    private void postBlind(int seat) {
        if (seat < 0)
            return;
        // getBlindAction is where a subclass can answer SIT_OUT; any other answer is replaced by a
        // blind of the seat's kind with zero amounts, so a subclass can only choose between
        // posting and sitting out.
        Action blind = getBlindAction(seat);
        // A player asked for its blind posts it unless it sits out.
        if (blind.getType() != Action.SIT_OUT)
            blind = new Action(seat == gameState.getSmallBlindSeat() ? Action.SMALL_BLIND : Action.BIG_BLIND, 0, 0);
        applyAction(seat, blind);
    }

    /** Takes actions until the hand is over or aborted. */
    private void playHand() {
        while (!aborted && handInProgress) {
            // Each pass either closes a finished betting round or takes exactly one action, so
            // aborted is checked between every action and every street.
            if (gameState.isRoundOver()) {
                endBettingRound();
                // The hand goes to the showdown when one active player or none remains, or when
                // the river round has closed; otherwise the next stage number is dealt, for
                // example FLOP after PREFLOP.
                if (gameState.getNumActivePlayers() <= 1 || gameState.getStage() == TableState.RIVER) {
                    doShowdown();
                    finishHand();
                } else
                    advanceStage(gameState.getStage() + 1);
                continue;
            }
            int pos = gameState.getCurrentPlayerSeat();
            // Seats that are empty, all in or sitting out are not asked; instead they get a fold
            // action built with their amount to call.
            Action action = isActivePlayer(gameState.getPlayer(pos)) ? getNextAction()
                    : Action.foldAction(gameState.getAmountToCall(pos));
            applyAction(pos, action);
        }
    }

    private void finishHand() {
        handInProgress = false;
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).gameOverEvent();
    }

    protected void startNewGame() {
        gameState.startHand();
        // Ids only rise: each new id is the later of the last id plus 1 and the current time in
        // milliseconds, done atomically across all tables. With a last id of 1000 and a clock
        // reading 1000, the new id is 1001, so two hands in one millisecond, or a clock that goes
        // back, still get distinct, increasing ids.
        gameState.setGameId(lastGameId.updateAndGet(id -> Math.max(id + 1, System.currentTimeMillis())));
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            hands[s] = null;
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).gameStartEvent(gameState);
    }

    /** The blind seat posts its blind. */
    protected Action getBlindAction(int seat) {
        return seat == gameState.getSmallBlindSeat() ? Action.smallBlindAction(gameState.getSmallBlindSize())
                : Action.bigBlindAction(gameState.getBigBlindSize());
    }

    protected void dealHoleCards() {
        boardCardCount = 0;
        // Shuffled once per hand, before any hole or board card is dealt.
        deck.shuffle();
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            if (gameState.inGame(s)) {
                // Starts hidden; showHand sets 1 when the cards are shown.
                seatStatus[s] = -1;
                hands[s] = dealPrivateHand(s);
            } else
                hands[s] = null;
    }

    protected Hand dealPrivateHand(int seat) {
        Hand hand = new Hand();
        hand.addCard(deck.dealCard());
        hand.addCard(deck.dealCard());
        return hand;
    }

    protected Card dealBoardCard() {
        boardCardCount++;
        return deck.dealCard();
    }

    /** Whether the seat is asked for its action; others fold, or check when they can. */
    protected boolean isActivePlayer(PlayerInfo pi) {
        return pi != null && !pi.isAllIn() && !pi.isSittingOut();
    }

    /** The current seat's player decides; no decision is a fold. */
    protected Action getNextAction() {
        int pos = gameState.getCurrentPlayerSeat();
        // A seat without a Player, or whose Player returns null, folds with its amount to call.
        Action action = players[pos] == null ? null : players[pos].getAction();
        return action != null ? action : Action.foldAction(gameState.getAmountToCall(pos));
    }

    /** Observers are told of the action against the stack it was taken from, then of the new state. */
    protected void applyAction(int pos, Action action) {
        double bankRoll = gameState.getBankRoll(pos);
        // Observers are told the action the state returns, which is not necessarily the one that
        // was asked for.
        Action taken = gameState.applyAction(pos, action);
        // The stack from before the action is held only while actionEvent runs, then cleared with
        // seat -1; gameStateChanged is sent only after it is cleared.
        gameState.setToldAction(pos, bankRoll);
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).actionEvent(pos, taken);
        gameState.setToldAction(-1, 0);
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).gameStateChanged();
    }

    protected void endBettingRound() {
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).gameStateChanged();
    }

    /** Starts a betting round: the flop (1) deals three board cards, the turn and river one. */
    protected void advanceStage(int stage) {
        // Every stage above FLOP goes through dealTurn, so the river card is dealt that way too.
        if (stage > TableState.PREFLOP) {
            if (stage == TableState.FLOP)
                gameState.dealFlop(dealBoardCard(), dealBoardCard(), dealBoardCard());
            else
                gameState.dealTurn(dealBoardCard());
        }
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).stageEvent(stage);
    }

    /** Shows the hands still in, and pays the pots. */
    protected void doShowdown() {
        // Cards are shown only when two or more players remain, starting left of the button and
        // going round: with the button on seat 3, seat 4 shows first and the button last, because
        // i runs up to MAX_SEATS itself.
        if (gameState.getNumActivePlayers() > 1)
            for (int i = 1; i <= TableState.MAX_SEATS; i++) {
                int s = (gameState.getButtonSeat() + i) % TableState.MAX_SEATS;
                if (gameState.inGame(s))
                    showHand(gameState.getPlayer(s));
            }
        // settle pays the stacks and returns one Award per payout; awardPot only announces each
        // award, in the order of the list.
        List awards = gameState.settle(hands);
        for (int i = 0; i < awards.size(); i++) {
            TableState.Award award = (TableState.Award) awards.get(i);
            awardPot(award.seat, award.amount, award.description);
        }
    }

    /** The player's hand is shown at the showdown. */
    protected void showHand(PlayerInfo pi) {
        int seat = pi.getSeat();
        seatStatus[seat] = 1;
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).showdownEvent(seat, hands[seat].getCard(1), hands[seat].getCard(2));
    }

    /** The seat's cards are turned face up. */
    protected void revealCards(int pos, Card c1, Card c2) {
        seatStatus[pos] = 1;
    }

    /** The stack has already been paid; this tells everyone. */
    protected void awardPot(int pos, double pot, String handDescription) {
        for (Iterator it = listeners().iterator(); it.hasNext();)
            ((GameObserver) it.next()).winEvent(pos, pot, handDescription);
    }

    public boolean isRunningOut() {
        return gameState.isRunningOut();
    }

    /** The observers, then the seated players that are not also observers. */
    private List listeners() {
        // Built fresh for every event; the contains check keeps a Player that is also an observer
        // from being told twice. The order is the observers as they were added, then the players
        // by seat.
        List all = new ArrayList(observers);
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            if (players[s] != null && !all.contains(players[s]))
                all.add(players[s]);
        return all;
    }
}
