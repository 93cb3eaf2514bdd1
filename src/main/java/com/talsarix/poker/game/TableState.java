package com.talsarix.poker.game;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.Hand;
import com.talsarix.meerkat.HandEvaluator;
import com.talsarix.meerkat.PlayerInfo;
import com.talsarix.poker.ClientContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one hold'em table: seats and stacks, button and blinds, the board, whose turn it
 * is, and the betting rules of limit and no-limit games. Seats are numbered from 0.
 */
public class TableState implements GameInfo {
    public static final int MAX_SEATS = 10;
    /** Bets and raises allowed in one limit betting round. */
    public static final int MAX_RAISES = 4;
    public static final int PREFLOP = 0, FLOP = 1, TURN = 2, RIVER = 3, SHOWDOWN = 4;

    protected final TablePlayer[] seats = new TablePlayer[MAX_SEATS];
    protected int buttonSeat = -1;
    protected int smallBlindSeat = -1;
    protected int bigBlindSeat = -1;
    protected int currentSeat = -1;
    protected double smallBlind = 1;
    protected double bigBlind = 2;
    protected boolean noLimit = false;
    protected boolean betLocked = true;
    protected int stage = PREFLOP;
    protected Hand board = new Hand();
    protected double currentBet;
    protected double lastRaise;
    protected int numRaises;
    protected boolean gameOver = true;
    protected int handNumber;
    protected int handId;
    protected double ante;
    protected final Hand[] shownCards = new Hand[MAX_SEATS];
    private boolean botMode, simulated, visible = true;
    /** Each seat's hole cards, where they are known. */
    protected final Hand[] holeCards = new Hand[MAX_SEATS];
    /** The hand's actions in the order taken, blinds first. */
    protected final List actions = new ArrayList();
    private long gameId;
    private boolean tournament;
    private double rake;
    private String tableName = "Table";
    /** While observers are told of an action, the seat that took it and the stack it was taken from. */
    private int toldSeat = -1;
    private double toldBankRoll;

    void setToldAction(int seat, double bankRoll) {
        toldSeat = seat;
        toldBankRoll = bankRoll;
    }

    public void setBlinds(double smallBlind, double bigBlind) {
        this.smallBlind = smallBlind;
        this.bigBlind = bigBlind;
    }

    public void setNoLimit(boolean noLimit) {
        this.noLimit = noLimit;
    }

    public void setBetLocked(boolean betLocked) {
        this.betLocked = betLocked;
    }

    /** Each player dealt in puts the ante in the pot before the blinds. */
    public void setAnte(double ante) {
        this.ante = ante;
    }

    public double getAnte() {
        return ante;
    }

    /** The table seats bots only. */
    public void setBotMode(boolean botMode) {
        this.botMode = botMode;
    }

    /** The table plays in the background, unseen. */
    public void setSimulated(boolean simulated) {
        this.simulated = simulated;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The number the server gave the hand being played. */
    public int getHandId() {
        return handId;
    }

    public void setHandId(int handId) {
        this.handId = handId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** Cards a player has turned face up for everyone to see. */
    public void setShownCards(int seat, Card c1, Card c2) {
        Hand shown = new Hand();
        shown.addCard(c1);
        shown.addCard(c2);
        shownCards[seat] = shown;
    }

    // ---- seats ----

    /** Seats a player with an empty stack, replacing whoever sat there. */
    public TablePlayer addPlayer(String name, int seat) {
        seats[seat] = new TablePlayer(this, name, seat);
        return seats[seat];
    }

    public void removePlayer(int seat) {
        seats[seat] = null;
    }

    public TablePlayer getTablePlayer(int seat) {
        return seat < 0 || seat >= MAX_SEATS ? null : seats[seat];
    }

    public TablePlayer getCurrentTablePlayer() {
        return getTablePlayer(currentSeat);
    }

    public PlayerInfo getPlayer(int seat) {
        return getTablePlayer(seat);
    }

    public PlayerInfo getSeatInfo(int seat) {
        return getTablePlayer(seat);
    }

    public TablePlayer getSeatInfo(String name) {
        return getTablePlayer(getPlayerSeat(name));
    }

    /** The seat of the named player, or -1. */
    public int getPlayerSeat(String name) {
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null && seats[i].getName().equals(name))
                return i;
        return -1;
    }

    public boolean isSeatEmpty(int seat) {
        return getTablePlayer(seat) == null;
    }

    public String getPlayerName(int seat) {
        TablePlayer p = getTablePlayer(seat);
        return p == null ? null : p.getName();
    }

    public double getBankRoll(int seat) {
        if (seat == toldSeat)
            return toldBankRoll;
        TablePlayer p = getTablePlayer(seat);
        return p == null ? 0 : p.getBankRoll();
    }

    /** In the hand being played; between hands, to be dealt into the next one. */
    public boolean inGame(int seat) {
        TablePlayer p = getTablePlayer(seat);
        return p != null && (gameOver ? !p.isSittingOut() && p.getBankRoll() > 0 : p.inGame());
    }

    public boolean isActive(int seat) {
        TablePlayer p = getTablePlayer(seat);
        return p != null && p.isActive();
    }

    public int getNumSeats() {
        return MAX_SEATS;
    }

    /** Players seated at the table. */
    public int getPlayerCount() {
        int n = 0;
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null)
                n++;
        return n;
    }

    /** Seated players who would be dealt into a new hand. */
    public int getReadyCount() {
        int n = 0;
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null && !seats[i].isSittingOut() && seats[i].getBankRoll() > 0)
                n++;
        return n;
    }

    // ---- the hand ----

    /**
     * Starts a hand: deals in every seated player with chips who is not sitting out, moves the
     * button to the next of them and puts the blinds after it (the button takes the small blind
     * heads-up). The small blind is to act.
     */
    public void startHand() {
        handNumber++;
        newHand();
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null) {
                seats[i].newHand();
                if (ante > 0 && seats[i].inGame()) {
                    seats[i].pay(ante);
                    seats[i].newRound();
                }
            }
        buttonSeat = nextInGame(buttonSeat);
        smallBlindSeat = getNumPlayers() == 2 ? buttonSeat : nextInGame(buttonSeat);
        bigBlindSeat = nextInGame(smallBlindSeat);
        currentSeat = smallBlindSeat;
    }

    private void newHand() {
        board = new Hand();
        stage = PREFLOP;
        gameOver = false;
        numRaises = 0;
        currentBet = 0;
        lastRaise = bigBlind;
        rake = 0;
        actions.clear();
        for (int i = 0; i < MAX_SEATS; i++) {
            shownCards[i] = null;
            holeCards[i] = null;
        }
    }

    /**
     * Starts a hand read from a history: limit type 0 is fixed limit, any other is played as no
     * limit; the players are then seated and dealt in one by one.
     */
    public void setGameParameters(int limitType, double smallBlind, double bigBlind) {
        setBlinds(smallBlind, bigBlind);
        setNoLimit(limitType != 0);
        newHand();
    }

    public void setTournament(boolean tournament) {
        this.tournament = tournament;
    }

    public boolean isTournament() {
        return tournament;
    }

    /** The site's number for the hand. */
    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getGameId() {
        return gameId;
    }

    public void setRake(double rake) {
        this.rake = rake;
    }

    public double getRake() {
        return rake;
    }

    public void setHoleCards(String name, Card c1, Card c2) {
        setHoleCards(getPlayerSeat(name), new Hand(c1.toString() + " " + c2.toString()));
    }

    public void setHoleCards(int seat, Hand hand) {
        holeCards[seat] = hand;
    }

    /** The seat's hole cards, or null when they are not known. */
    public Hand getHoleCards(int seat) {
        return holeCards[seat];
    }

    /** The actions of the hand so far, each a Step. */
    public List getActions() {
        return actions;
    }

    /** One action of the hand: who took it, in which betting round. */
    public static class Step {
        public final int stage;
        public final int seat;
        public final Action action;

        Step(int stage, int seat, Action action) {
            this.stage = stage;
            this.seat = seat;
            this.action = action;
        }
    }

    private void log(int seat, Action action) {
        actions.add(new Step(stage, seat, action));
    }

    /** The next seat after seat, going round the table, whose player is in the hand; -1 if none. */
    protected int nextInGame(int seat) {
        for (int i = 1; i <= MAX_SEATS; i++) {
            int s = ((seat < 0 ? -1 : seat) + i) % MAX_SEATS;
            if (inGame(s))
                return s;
        }
        return -1;
    }

    public void setButtonSeat(int seat) {
        buttonSeat = seat;
    }

    public void setSmallBlindSeat(int seat) {
        smallBlindSeat = seat;
    }

    public void setBigBlindSeat(int seat) {
        bigBlindSeat = seat;
    }

    public void setCurrentPlayerSeat(int seat) {
        currentSeat = seat;
    }

    /** The current player posts the small blind; the turn stays with it, as with every action. */
    public void postSmallBlind() {
        postBlind(currentSeat, smallBlind, Action.SMALL_BLIND);
    }

    public void postBigBlind() {
        postBlind(currentSeat, bigBlind, Action.BIG_BLIND);
    }

    /** A big blind posted by a player out of its turn, such as one coming into the game. */
    public void postBigBlindOutOfTurn(int seat, double amount) {
        postBlind(seat, amount, Action.POST_BLIND);
    }

    /** A small blind posted out of turn is dead: it goes in the pot but counts for no bet. */
    public void postSmallBlindOutOfTurn(int seat, double amount) {
        TablePlayer p = seats[seat];
        p.pay(amount);
        p.newRound();
        p.toAct = true;
        log(seat, new Action(Action.POST_DEAD, 0, amount));
    }

    private double postBlind(int seat, double amount, int type) {
        TablePlayer p = seats[seat];
        double paid = p.pay(amount);
        currentBet = Math.max(currentBet, p.getAmountInRound());
        log(seat, new Action(type, 0, paid));
        return paid;
    }

    /** The current player checks, or calls what it owes, all in when that is all it has. */
    public void checkOrCall() {
        TablePlayer p = getCurrentTablePlayer();
        double paid = p.pay(getAmountToCall(currentSeat));
        if (paid > 0)
            p.setCommitted(true);
        p.toAct = false;
        log(currentSeat, paid > 0 ? Action.callAction(paid) : Action.checkAction());
    }

    /** The current player is all in and has nothing more to do this round. */
    public void skipAllInPlayer() {
        getCurrentTablePlayer().toAct = false;
    }

    /**
     * The current player calls and raises by amount. In limit games the raise is the bet size of
     * the round; in no-limit games it is kept between the minimum raise and the player's stack.
     */
    public void betOrRaise(double amount) {
        TablePlayer p = getCurrentTablePlayer();
        double toCall = getAmountToCall(currentSeat);
        double raise = noLimit ? Math.max(amount, getMinRaise()) : getCurrentBetSize();
        raise = Math.min(raise, p.getBankRoll() - toCall);
        double paid = p.pay(toCall + raise) - toCall;
        p.setCommitted(true);
        currentBet = p.getAmountInRound();
        lastRaise = Math.max(lastRaise, raise);
        numRaises++;
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null && i != currentSeat)
                seats[i].toAct = seats[i].isActive();
        p.toAct = false;
        log(currentSeat, toCall == 0 ? Action.betAction(paid) : Action.raiseAction(toCall, paid));
    }

    /** The current player folds; true when one player is left in the hand. */
    public boolean fold() {
        TablePlayer p = getCurrentTablePlayer();
        log(currentSeat, Action.foldAction(getAmountToCall(currentSeat)));
        p.setInGame(false);
        p.toAct = false;
        return getNumActivePlayers() == 1;
    }

    /** The hand is over: nobody is left to act. */
    public void endHand() {
        stage = SHOWDOWN;
        gameOver = true;
        currentSeat = -1;
    }

    /** The named player took the pot; the hand is over. */
    public void setWinner(String name) {
        endHand();
    }

    /** False, with the reason logged, when a stack or a pot share has gone below nothing. */
    public boolean verifyConsistency() {
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null && (seats[i].getBankRoll() < -0.005 || seats[i].getAmountInPot() < 0)) {
                ClientContext.logError("Seat " + i + " has gone below nothing: " + seats[i]);
                return false;
            }
        return true;
    }

    /**
     * Applies seat's action under the rules of the table and returns the action as taken: a
     * fold with nothing to call is a check, a raise that is not allowed is a call, a sit-out
     * folds the player out of the hand.
     */
    public Action applyAction(int seat, Action action) {
        currentSeat = seat;
        TablePlayer p = seats[seat];
        double toCall = getAmountToCall(seat);
        Action taken = null;
        switch (action.getType()) {
        case Action.SMALL_BLIND:
        case Action.BIG_BLIND:
            double paid = postBlind(seat, action.getType() == Action.SMALL_BLIND ? smallBlind : bigBlind, action.getType());
            taken = new Action(action.getType(), 0, paid);
            break;
        case Action.SIT_OUT:
            p.setSittingOut(true);
            fold();
            taken = action;
            break;
        case Action.FOLD:
            if (toCall > 0) {
                fold();
                taken = Action.foldAction(toCall);
            }
            break;
        case Action.BET:
        case Action.RAISE:
            if (canRaise(seat)) {
                betOrRaise(action.getAmount());
                taken = ((Step) actions.get(actions.size() - 1)).action;
            }
            break;
        case Action.ALLIN_PASS:
            taken = action;
            break;
        }
        if (taken == null) {
            checkOrCall();
            taken = Action.callAction(toCall);
        }
        advanceToNextPlayer();
        return taken;
    }

    /**
     * Moves the turn to the next player who still has to act in this betting round and returns
     * that seat, or -1 when the round is over.
     */
    public int advanceToNextPlayer() {
        if (isRoundOver()) {
            currentSeat = -1;
            return -1;
        }
        for (int i = 1; i <= MAX_SEATS; i++) {
            int s = ((currentSeat < 0 ? buttonSeat : currentSeat) + i) % MAX_SEATS;
            if (needsToAct(s)) {
                currentSeat = s;
                return s;
            }
        }
        currentSeat = -1;
        return -1;
    }

    private boolean needsToAct(int seat) {
        TablePlayer p = getTablePlayer(seat);
        return p != null && p.isActive() && (p.toAct || p.getAmountInRound() < currentBet);
    }

    /** True when nobody has to act: one player left, or every other has acted and matched. */
    public boolean isRoundOver() {
        if (getNumActivePlayers() <= 1)
            return true;
        for (int i = 0; i < MAX_SEATS; i++)
            if (needsToAct(i))
                return false;
        return true;
    }

    /** Two or more players are in the hand but at most one can still bet. */
    public boolean isRunningOut() {
        int canBet = 0;
        for (int i = 0; i < MAX_SEATS; i++)
            if (isActive(i))
                canBet++;
        return getNumActivePlayers() > 1 && canBet <= 1;
    }

    /** Ends the betting round and starts the next one, the first player after the button to act. */
    public void nextStage() {
        stage++;
        numRaises = 0;
        currentBet = 0;
        lastRaise = bigBlind;
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null)
                seats[i].newRound();
        if (isRunningOut())
            for (int i = 0; i < MAX_SEATS; i++)
                if (seats[i] != null)
                    seats[i].toAct = false;
        currentSeat = -1;
        advanceToNextPlayer();
    }

    /** Ends the preflop betting and deals the flop; the turn and the river likewise. */
    public void dealFlop(Card c1, Card c2, Card c3) {
        nextStage();
        board.addCard(c1);
        board.addCard(c2);
        board.addCard(c3);
    }

    public void dealTurn(Card c) {
        nextStage();
        board.addCard(c);
    }

    public void dealRiver(Card c) {
        nextStage();
        board.addCard(c);
    }

    /**
     * Splits the pot among the players left in the hand. Each side pot, up to what the smallest
     * remaining stake put in, goes to the best hand of those who put in that much; shares of a tie
     * are equal. hands holds each seat's hole cards. Returns one Award per seat paid per pot, and
     * pays the stacks.
     */
    public List settle(Hand[] hands) {
        List awards = new ArrayList();
        double[] put = new double[MAX_SEATS];
        int[] rank = new int[MAX_SEATS];
        List levels = new ArrayList();
        for (int i = 0; i < MAX_SEATS; i++) {
            if (seats[i] == null)
                continue;
            put[i] = seats[i].getAmountInPot();
            if (seats[i].inGame()) {
                if (getNumActivePlayers() > 1)
                    rank[i] = HandEvaluator.rankHand(hands[i].getCard(1), hands[i].getCard(2), board);
                Double level = Double.valueOf(put[i]);
                if (!levels.contains(level))
                    levels.add(level);
            }
        }
        java.util.Collections.sort(levels);
        double previous = 0;
        for (int l = 0; l < levels.size(); l++) {
            double level = ((Double) levels.get(l)).doubleValue();
            boolean last = l == levels.size() - 1;
            double pot = 0;
            for (int i = 0; i < MAX_SEATS; i++)
                pot += (last ? put[i] : Math.min(put[i], level)) - Math.min(put[i], previous);
            int best = Integer.MIN_VALUE;
            List winners = new ArrayList();
            for (int i = 0; i < MAX_SEATS; i++) {
                if (!inGame(i) || put[i] < level)
                    continue;
                if (rank[i] > best) {
                    best = rank[i];
                    winners.clear();
                }
                if (rank[i] == best)
                    winners.add(Integer.valueOf(i));
            }
            for (int w = 0; w < winners.size() && pot > 0; w++) {
                int seat = ((Integer) winners.get(w)).intValue();
                double share = pot / winners.size();
                seats[seat].win(share);
                awards.add(new Award(seat, share,
                        getNumActivePlayers() > 1 ? HandEvaluator.describe(best) : null));
            }
            previous = level;
        }
        stage = SHOWDOWN;
        gameOver = true;
        currentSeat = -1;
        return awards;
    }

    /** A share of a pot paid to one seat; description is null when nobody else was left. */
    public static class Award {
        public final int seat;
        public final double amount;
        public final String description;

        Award(int seat, double amount, String description) {
            this.seat = seat;
            this.amount = amount;
            this.description = description;
        }
    }

    // ---- GameInfo ----

    public int getButtonSeat() {
        return buttonSeat;
    }

    public int getDealerSeat() {
        return buttonSeat;
    }

    public int getSmallBlindSeat() {
        return smallBlindSeat;
    }

    public int getBigBlindSeat() {
        return bigBlindSeat;
    }

    public int getCurrentPlayerSeat() {
        return currentSeat;
    }

    public void setHandNumber(int handNumber) {
        this.handNumber = handNumber;
    }

    public int getHandNumber() {
        return handNumber;
    }

    public int getStage() {
        return stage;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    /** Players dealt into this hand, folded or not. */
    public int getNumPlayers() {
        int n = 0;
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null && seats[i].isDealtIn())
                n++;
        return n;
    }

    /** Players still in the hand, or left in it when it ended. */
    public int getNumActivePlayers() {
        int n = 0;
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null && seats[i].inGame())
                n++;
        return n;
    }

    public int getNumToAct() {
        int n = 0;
        for (int i = 0; i < MAX_SEATS; i++)
            if (needsToAct(i))
                n++;
        return n;
    }

    public double getSmallBlindSize() {
        return smallBlind;
    }

    public double getBigBlindSize() {
        return bigBlind;
    }

    /** A limit bet is the big blind before the turn and twice it after; no-limit counts big blinds. */
    public double getCurrentBetSize() {
        return !noLimit && stage >= TURN ? 2 * bigBlind : bigBlind;
    }

    /** What seat owes to stay in the hand, no more than its stack. */
    public double getAmountToCall(int seat) {
        TablePlayer p = getTablePlayer(seat);
        if (p == null)
            return 0;
        return Math.min(Math.max(0, currentBet - p.getAmountInRound()), p.getBankRoll());
    }

    public double getBetsToCall(int seat) {
        return getAmountToCall(seat) / getCurrentBetSize();
    }

    public int getNumRaises() {
        return numRaises;
    }

    public boolean canRaise(int seat) {
        TablePlayer p = getTablePlayer(seat);
        if (p == null || !p.isActive() || p.getBankRoll() <= getAmountToCall(seat))
            return false;
        return noLimit || numRaises < MAX_RAISES;
    }

    /** The smallest raise allowed: the bet size in limit games, the last raise in no-limit ones. */
    public double getMinRaise() {
        return noLimit ? Math.max(lastRaise, bigBlind) : getCurrentBetSize();
    }

    /** The largest raise: the bet size in limit games; no-limit games have none. */
    public double getMaxRaise() {
        return noLimit ? Double.MAX_VALUE : getCurrentBetSize();
    }

    /** Everything put in the pot this hand. */
    public double getPotSize() {
        double pot = 0;
        for (int i = 0; i < MAX_SEATS; i++)
            if (seats[i] != null)
                pot += seats[i].getAmountInPot();
        return pot;
    }

    public boolean isNoLimit() {
        return noLimit;
    }

    public boolean isBetLocked() {
        return betLocked;
    }

    public boolean isPreFlop() {
        return stage == PREFLOP;
    }

    public boolean isRiver() {
        return stage == RIVER;
    }

    public Hand getBoard() {
        return board;
    }
}
