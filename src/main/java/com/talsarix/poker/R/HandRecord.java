/*
 * Captures a TableState at the end of a hand and keeps it in per-seat arrays, indexed by seat
 * number, plus fields for the whole hand, so the hand can be listed, summed and dumped after the
 * table moves on. The constructor reads the state once. After that, only the hero seat, the
 * tournament id and the session change. Slots for empty seats keep their defaults (null names,
 * zero amounts), so callers check isValidSeat first. Building a record adds it to its session,
 * whose totals are then computed from these getters.
 */
package com.talsarix.poker.R;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Hand;
import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;

import java.util.ArrayList;
import java.util.List;

/**
 * One hand as it was played: the seats with their names, starting stacks and hole cards, the
 * button and blinds, every action, the board, what each seat won, and where it was played.
 */
public class HandRecord
{
  /** The seat's own number where a player sat, -1 where none did. */
  public final int[] seats = new int[TableState.MAX_SEATS];
  private final String[] names = new String[TableState.MAX_SEATS];
  private final double[] stacks = new double[TableState.MAX_SEATS];
  private final double[] won = new double[TableState.MAX_SEATS];
  private final double[] net = new double[TableState.MAX_SEATS];
  /**
   * Session.getHandCount counts a hand for a player only where this flag is true for their seat.
   */
  private final boolean[] dealtIn = new boolean[TableState.MAX_SEATS];
  private final Hand[] holeCards = new Hand[TableState.MAX_SEATS];
  /**
   * This is a new ArrayList filled from the state's actions, so actions added to the state's list
   * afterwards do not reach the record.
   */
  private final List steps;
  private final Hand board;
  private final int buttonSeat;
  private final double smallBlind;
  private final double bigBlind;
  private final boolean noLimit;
  private final double rake;
  private final long gameId;
  private final long timestamp;
  private final String site;
  private final String table;
  private final String gameDescription;
  /**
   * This is -1 until setHeroSeat is called, and HandTableModel leaves the hero's columns blank
   * while it is negative.
   */
  private int heroSeat = -1;
  private int tournamentId = -1;
  private Session session;

  /**
   * Takes the hand from the table at its end.
   *
   * @param session the sitting the hand belongs to; null for the one at this site and table, or,
   *          for a tournament's hand, the one TournamentSession.findOrCreate gives it
   */
  public HandRecord(TableState state, String site, String table, String gameDescription, Session session, long timeMillis)
  {
    for (int i = 0; i < TableState.MAX_SEATS; i++) {
      TablePlayer p = state.getTablePlayer(i);
      // Empty seats store -1 and skip the rest of the loop, so their names, stacks and cards stay
      // at their defaults.
      seats[i] = p == null ? -1 : i;
      if (p == null)
        continue;
      names[i] = p.getName();
      won[i] = p.getAmountWon();
      net[i] = p.getNetGain();
      // The starting stack is worked back from the final bankroll: a player who ends with 120
      // after netting +20 started with 100.
      stacks[i] = p.getBankRoll() - net[i];
      dealtIn[i] = p.isDealtIn();
      holeCards[i] = state.getHoleCards(i);
    }
    steps = new ArrayList(state.getActions());
    board = new Hand(state.getBoard());
    buttonSeat = state.getButtonSeat();
    smallBlind = state.getSmallBlindSize();
    bigBlind = state.getBigBlindSize();
    noLimit = state.isNoLimit();
    rake = state.getRake();
    gameId = state.getGameId();
    timestamp = timeMillis;
    this.site = site;
    this.table = table;
    this.gameDescription = gameDescription;
    // A session that is passed in always wins. If there is none, a ring hand joins the open
    // sitting for its site and table through Session.forTable, while a tournament hand keeps a
    // null session and is added nowhere.
    this.session = session != null || state.isTournament() ? session : Session.forTable(site, table);
    // The record adds itself here, once per construction. Session.addHand does not look for
    // duplicates, so each call to it adds one more entry.
    if (this.session != null)
      this.session.addHand(this);
  }

  public Session getSession()
  {
    return session;
  }

  /** Moves the hand to another sitting; the sitting adds it itself. */
  public void setSession(Session session)
  {
    // Only this reference changes. Nothing here removes the hand from the list of the sitting it
    // was in before.
    this.session = session;
  }

  public String getSite()
  {
    return site;
  }

  public String getTable()
  {
    return table;
  }

  public String getGameDescription()
  {
    return gameDescription;
  }

  public long getGameId()
  {
    return gameId;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  /** The tournament the hand was played in, or -1. */
  public int getTournamentId()
  {
    return tournamentId;
  }

  public void setTournamentId(int tournamentId)
  {
    this.tournamentId = tournamentId;
  }

  public int getHeroSeat()
  {
    return heroSeat;
  }

  public void setHeroSeat(int heroSeat)
  {
    this.heroSeat = heroSeat;
  }

  public boolean isNoLimit()
  {
    return noLimit;
  }

  public double getSmallBlind()
  {
    return smallBlind;
  }

  public double getBigBlind()
  {
    return bigBlind;
  }

  /** The stakes as the hand's heading gives them: the blinds, or in limit the two bet sizes. */
  public String getStakes()
  {
    // For example, no limit with blinds 1 and 2 gives the formatted 1 and 2 joined by a slash.
    // Limit with a big blind of 2 gives 2 and 4, the big bet being twice the big blind.
    return noLimit ? Action.formatCash(true, smallBlind) + "/" + Action.formatCash(true, bigBlind)
        : Action.formatCash(true, bigBlind) + "/" + Action.formatCash(true, 2 * bigBlind);
  }

  public double getRake()
  {
    return rake;
  }

  public int getButtonSeat()
  {
    return buttonSeat;
  }

  public boolean isValidSeat(int seat)
  {
    // A seat outside the arrays, including the -1 that marks no hero, gives false instead of
    // throwing.
    return seat >= 0 && seat < seats.length && seats[seat] >= 0;
  }

  /** The seat of the named player, or -1. */
  public int getSeat(String name)
  {
    // Scans the seats in order and returns the first occupied one whose stored name equals the
    // argument.
    for (int i = 0; i < seats.length; i++)
      if (isValidSeat(i) && names[i].equals(name))
        return i;
    return -1;
  }

  public String getPlayerName(int seat)
  {
    // Like the other per-seat getters, this indexes the arrays directly: an empty seat gives null
    // or zero, and an index outside 0 to MAX_SEATS-1 throws.
    return names[seat];
  }

  public double getStack(int seat)
  {
    return stacks[seat];
  }

  public boolean isDealtIn(int seat)
  {
    return dealtIn[seat];
  }

  /** The seat's hole cards; an empty hand when they were not seen. */
  public Hand getHoleCards(int seat)
  {
    return holeCards[seat] == null ? new Hand() : holeCards[seat];
  }

  public Hand getHand(int seat)
  {
    // Gives the same result as getHoleCards; HandTableModel calls it under this name.
    return getHoleCards(seat);
  }

  public double getAmountWon(int seat)
  {
    return won[seat];
  }

  /** What the hand won or lost the seat. */
  public double getNetWon(int seat)
  {
    return net[seat];
  }

  public Hand getBoard()
  {
    return board;
  }

  /** The actions in the order taken, each a TableState.Step. */
  public List getSteps()
  {
    // Returns the record's own list, so anything a caller changes in it changes the record.
    return steps;
  }

  public String toString()
  {
    // Dumps without the actions. RecordDumper.dump with true adds them.
    return RecordDumper.dump(this, false);
  }
}
