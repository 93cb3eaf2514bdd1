/*
 * Collects one hand from a history file, line by line: a parser sets the header fields, seats
 * players by site seat number, feeds actions through addPlayerAction or addSeatAction, and sets
 * the board, the shown cards and the winnings. While actions are read, inRound, roundBet and round
 * follow the current betting round, and setFlop, setTurn and setRiver reset them. Actions must
 * therefore arrive in file order, with each street set between its rounds. Problems are kept as a
 * single error message, which isValid checks along with its own tests; isEquivalent compares two
 * parses of a hand.
 */
package com.talsarix.poker.history.parsers;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;

import java.util.Date;

/**
 * What the lines of one hand in a history file say: the site, table, game and stakes, the seats
 * (by the site's seat number, 1 to 10), each seat's actions by betting round, the board, the
 * cards shown and what was won. Actions are turned into the engine's actions as they are read:
 * the betting of the round is followed, so that a call with no amount is what was owed and a
 * raise "to" an amount is the raise above the bet before it.
 */
public class ParsedGame
{
    private String siteName;
    private boolean strictMode;
    private long gameId = -1;
    private String tableName;
    private Date date = new Date();
    private int limitType;
    private int gameMode;
    /**
     * NaN marks a stake or blind that was not read; getSmallBlindAmount and blind choose among
     * them by which ones are set.
     */
    private double smallStake = Double.NaN;
    private double bigStake = Double.NaN;
    private double smallBlindSize = Double.NaN;
    private double bigBlindSize = Double.NaN;
    private int buttonSeat = -1;
    private String buttonPlayer;
    /**
     * Indexed by the site's seat number, so a size of 11 takes seats 1 to 10 directly.
     */
    private final ParsedSeat[] seats = new ParsedSeat[11];
    private final Card[] board = new Card[5];
    private int boardCount;
    private String heroName;
    private int heroSeat = -1;
    private double rake = -1;
    private boolean collected;
    /**
     * Only the latest problem from reading is kept; each new one overwrites the one before.
     */
    private String errorMessage;
    /** What each seat has put in this betting round, and the bet to match. */
    private final double[] inRound = new double[11];
    private double roundBet;
    /**
     * The betting round that actions are stored under; nextRound sets 1, 2 and 3 for the flop,
     * turn and river, and it starts at 0.
     */
    private int round;

    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }

    public String getSiteName()
    {
        return siteName;
    }

    public void setStrictMode(boolean strictMode)
    {
        this.strictMode = strictMode;
    }

    public void setGameId(long gameId)
    {
        this.gameId = gameId;
    }

    public long getGameId()
    {
        return gameId;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName == null ? null : tableName.trim();
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public Date getDate()
    {
        return date;
    }

    /** 0 fixed limit, 1 pot limit, 3 no limit. */
    public void setLimitType(int limitType)
    {
        this.limitType = limitType;
    }

    public int getLimitType()
    {
        return limitType;
    }

    /** 0 ring game, 1 tournament. */
    public void setGameMode(int gameMode)
    {
        this.gameMode = gameMode;
    }

    public int getGameMode()
    {
        return gameMode;
    }

    public void setSmallStake(double smallStake)
    {
        this.smallStake = smallStake;
    }

    public void setBigStake(double bigStake)
    {
        this.bigStake = bigStake;
    }

    public void setSmallBlindSize(double smallBlindSize)
    {
        this.smallBlindSize = smallBlindSize;
    }

    public void setBigBlindSize(double bigBlindSize)
    {
        this.bigBlindSize = bigBlindSize;
    }

    /**
     * The small blind the stakes call for (half the small bet in limit), else the one posted; a
     * player short of chips may post less.
     */
    public double getSmallBlindAmount()
    {
        if (!Double.isNaN(smallStake))
            return limitType == 0 ? smallStake / 2 : smallStake;
        if (!Double.isNaN(bigBlindSize))
            return bigBlindSize / 2;
        return smallBlindSize;
    }

    /** The game as the hand's heading names it. */
    public String getGameDescription()
    {
        String stakes = Action.formatCash(true, smallStake) + "/" + Action.formatCash(true, bigStake);
        return limitType == 0 ? "Limit Texas Holdem (" + stakes + ")" : (limitType == 1 ? "Pot Limit" : "No Limit") + " Texas Holdem (" + stakes + ")";
    }

    public void setButtonSeat(int buttonSeat)
    {
        this.buttonSeat = buttonSeat;
    }

    public void setButtonPlayer(String name)
    {
        buttonPlayer = name;
    }

    public int getButtonSeat()
    {
        // A button given only by player name is looked up among the seats, so the player must
        // already be seated.
        return buttonSeat < 0 && buttonPlayer != null ? findSeat(buttonPlayer) : buttonSeat;
    }

    /** The seat that posted the small blind in turn, or -1. */
    public int getSmallBlindSeat()
    {
        return findPoster(Action.SMALL_BLIND);
    }

    /** The seat that posted the big blind in turn, or -1. */
    public int getBigBlindSeat()
    {
        return findPoster(Action.BIG_BLIND);
    }

    private int findPoster(int type)
    {
        // Seats are scanned from 0, so when two seats qualify the lower one is returned; only each
        // seat's getAction(0, 0) is tested.
        for (int s = 0; s < seats.length; s++) {
            Action first = seats[s] == null ? null : seats[s].getAction(0, 0);
            if (first != null && first.getType() == type)
                return s;
        }
        return -1;
    }

    public ParsedSeat[] getSeats()
    {
        return seats;
    }

    public void addPlayer(String name, double bankroll, int seat)
    {
        // Trimmed to match findSeat, which trims the name it looks for; adding a second player on
        // the same seat replaces the first.
        seats[seat] = new ParsedSeat(name.trim(), bankroll);
    }

    private int findSeat(String name)
    {
        for (int s = 0; s < seats.length; s++)
            if (seats[s] != null && seats[s].getName().equals(name.trim()))
                return s;
        return -1;
    }

    // ---- the board and the cards ----

    public void setFlop(Card c1, Card c2, Card c3)
    {
        board[0] = c1;
        board[1] = c2;
        board[2] = c3;
        boardCount = 3;
        // Moving to the flop zeroes each seat's round share and the bet to match, so a flop call
        // owes only what was bet on the flop.
        nextRound(1);
    }

    public void setTurn(Card c)
    {
        board[3] = c;
        boardCount = 4;
        nextRound(2);
    }

    public void setRiver(Card c)
    {
        board[4] = c;
        boardCount = 5;
        nextRound(3);
    }

    private void nextRound(int next)
    {
        round = next;
        roundBet = 0;
        for (int s = 0; s < inRound.length; s++)
            inRound[s] = 0;
    }

    /** Board card 0 to 4: the flop, the turn, the river. */
    public Card getBoardCard(int i)
    {
        return board[i];
    }

    public void setPlayerCard(String name, Card card)
    {
        setSeatCard(findSeat(name), card);
    }

    public void setPlayerCards(String name, Card c1, Card c2)
    {
        setSeatCards(findSeat(name), c1, c2);
    }

    public void setSeatCard(int seat, Card card)
    {
        // Cards for a name that is not seated are dropped without recording an error.
        if (seat >= 0 && seats[seat] != null)
            seats[seat].setHoleCard(card);
    }

    public void setSeatCards(int seat, Card c1, Card c2)
    {
        if (seat >= 0 && seats[seat] != null)
            seats[seat].setHoleCards(c1, c2);
    }

    public void setHeroName(String heroName)
    {
        this.heroName = heroName;
    }

    public void setHeroSeat(int heroSeat)
    {
        this.heroSeat = heroSeat;
    }

    /** The player the history was written for, or null. */
    public String getHeroName()
    {
        return heroName != null ? heroName : (heroSeat >= 0 && seats[heroSeat] != null ? seats[heroSeat].getName() : null);
    }

    // ---- results ----

    /** The rake, or -1 when none was read. */
    public double getRake()
    {
        return rake;
    }

    public void setRake(double rake)
    {
        this.rake = rake;
    }

    public void markCollected()
    {
        collected = true;
    }

    /** The pot has been collected: the hand is over. */
    public boolean isGameOver()
    {
        return collected;
    }

    public void addPlayerWinnings(String name, double amount)
    {
        addSeatWinnings(findSeat(name), amount);
    }

    public void addSeatWinnings(int seat, double amount)
    {
        // Winnings for an unknown name or seat are not stored, and they overwrite any earlier
        // error.
        if (seat >= 0 && seats[seat] != null)
            seats[seat].addWinnings(amount);
        else
            errorMessage = "winnings for a player not seated";
    }

    // ---- actions ----

    public void addPlayerAction(String name, String code, double amount)
    {
        int seat = findSeat(name);
        if (seat < 0)
            errorMessage = "action by a player not seated: " + name.trim();
        else
            addSeatAction(seat, code, amount);
    }

    /**
     * Takes one action by its code: s small blind, B big blind, d dead blind, P and D blinds out
     * of turn, f fold, k check, c call, b bet, r raise by, m raise to, R raise putting in, A all in.
     */
    public void addSeatAction(int seat, String code, double amount)
    {
        ParsedSeat p = seat >= 0 && seat < seats.length ? seats[seat] : null;
        if (p == null || code == null) {
            errorMessage = "action by a seat not taken: " + seat;
            return;
        }
        // The lesser of what the round's bet exceeds this seat's share by and what the seat has
        // left of its stack, never below 0. With a bet of 10 and the seat in for 4, a stack of 100
        // with 4 put in gives 6; with only 3 left, it gives 3.
        double toCall = Math.max(0, Math.min(roundBet - inRound[seat], p.getBankroll() - p.put));
        Action action;
        // Only the first character decides, so any code starting with c reads as a call.
        switch (code.charAt(0)) {
        case 's':
            action = blind(seat, Action.SMALL_BLIND, amount, true);
            break;
        case 'B':
            action = blind(seat, Action.BIG_BLIND, amount, true);
            break;
        case 'P':
        case 'D':
            action = blind(seat, Action.POST_BLIND, amount, true);
            break;
        case 'd':
            action = blind(seat, Action.POST_DEAD, amount, false);
            break;
        case 'f':
            action = Action.foldAction(toCall);
            break;
        case 'k':
            action = Action.checkAction();
            break;
        case 'c':
            action = Action.callAction(toCall);
            putIn(seat, toCall);
            break;
        case 'b':
            action = Action.betAction(amount);
            putIn(seat, amount);
            break;
        case 'r':
            action = raise(seat, toCall, amount);
            break;
        case 'm':
            // Raise to: raising to 30 over a bet of 10 is a raise by 20, and the seat puts in its
            // call plus 20.
            action = raise(seat, toCall, amount - roundBet);
            break;
        case 'R':
            // The amount is everything the seat puts in now: 30 with 10 to call is a raise by 20.
            action = raise(seat, toCall, amount - toCall);
            break;
        case 'A':
            // An all-in that is no more than the call, within half a cent, is a call of the amount
            // actually put in; with no bet yet it is a bet; otherwise it raises by whatever
            // exceeds the call.
            if (amount <= toCall + 0.005) {
                action = Action.callAction(amount);
                putIn(seat, amount);
            } else if (roundBet == 0) {
                action = Action.betAction(amount);
                putIn(seat, amount);
            } else
                action = raise(seat, toCall, amount - toCall);
            break;
        default:
            errorMessage = "unknown action: " + code;
            return;
        }
        // Actions that set an error return before this point and are never recorded.
        p.addAction(round, action);
    }

    /** A blind whose amount the line leaves out is the one the stakes call for. */
    private Action blind(int seat, int type, double amount, boolean live)
    {
        // A missing big blind is the stated big blind size, or failing that twice the small blind
        // amount.
        if (Double.isNaN(amount))
            amount = type == Action.SMALL_BLIND ? getSmallBlindAmount()
                    : (Double.isNaN(bigBlindSize) ? 2 * getSmallBlindAmount() : bigBlindSize);
        // A dead blind adds to the seat's total put in, but not to its round share or the bet to
        // match, so it does not reduce what the seat must call.
        seats[seat].put += amount;
        if (live) {
            inRound[seat] += amount;
            roundBet = Math.max(roundBet, inRound[seat]);
        }
        return new Action(type, 0, amount);
    }

    private Action raise(int seat, double toCall, double by)
    {
        putIn(seat, toCall + by);
        return Action.raiseAction(toCall, by);
    }

    private void putIn(int seat, double amount)
    {
        seats[seat].put += amount;
        inRound[seat] += amount;
        roundBet = Math.max(roundBet, inRound[seat]);
    }

    // ---- checks ----

    /** Two or more seated, a button, an id, and nothing read that makes no sense. */
    public boolean isValid()
    {
        int seated = 0;
        for (int s = 0; s < seats.length; s++)
            if (seats[s] != null)
                seated++;
        // The checks stop at the first problem found, and an error from reading takes priority
        // over all of them.
        if (errorMessage == null && seated < 2)
            errorMessage = "fewer than two players";
        if (errorMessage == null && getButtonSeat() < 0)
            errorMessage = "no button";
        // !(x > 0) is true for NaN as well as for 0 and below, so with no stakes and no blinds
        // read, the message is no blinds.
        if (errorMessage == null && !(getSmallBlindAmount() > 0))
            errorMessage = "no blinds";
        return errorMessage == null;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /** The same hand: id, game, seats with their actions and winnings, board. */
    public boolean isEquivalent(ParsedGame other)
    {
        // Date, table name, site and stakes are not compared; only id, limit type, board and seats
        // are.
        if (other == null || gameId != other.gameId || limitType != other.limitType || boardCount != other.boardCount)
            return false;
        for (int i = 0; i < boardCount; i++)
            if (!board[i].equals(other.board[i]))
                return false;
        for (int s = 0; s < seats.length; s++) {
            // A seat taken in one parse but empty in the other makes the two hands different.
            if ((seats[s] == null) != (other.seats[s] == null))
                return false;
            if (seats[s] != null && !seats[s].isEquivalent(other.seats[s]))
                return false;
        }
        return true;
    }
}
