/*
 * Groups HandRecords into sittings and keeps a static list of the live ones. HandRecord's
 * constructor finds or makes the open ring sitting for its site and table through forTable, then
 * adds itself. Totals such as the hero's winnings, hand counts and rake share are worked out from
 * the hands on every call, not stored. Closing a sitting drops it from the static list, so
 * forTable starts a new one for that table. compareTo uses the protected sortColumn and descending
 * fields, which a caller sets before sorting.
 */
package com.talsarix.poker.R;

import com.talsarix.poker.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A sitting: the hands played at one table of one site, in the order played, and what they won
 * and lost. Tournaments are sittings too (TournamentSession).
 */
public class Session implements Comparable
{
  /**
   * Shared by every sitting. forTable locks the class while it searches and appends, and
   * getSessions returns this list itself.
   */
  private static final List sessions = new ArrayList();
  private static int lastId = 0;

  /** 0 a ring game, 1 a tournament. */
  protected int gameType;
  protected boolean descending;
  /** 0 start, 1 site, 2 hands, 3 stakes, 4 won. */
  protected int sortColumn;
  /**
   * Ids start at 1 and rise by one for each sitting constructed, tournament sittings included.
   */
  private final int id = ++lastId;
  /**
   * Empty strings stand for a missing site or table. The constructor and setters map null to "",
   * so equals and compareTo are never called on null.
   */
  private String site = "";
  private String table = "";
  private String rake = "";
  private boolean closed;
  protected final List hands = new ArrayList();

  public Session()
  {
  }

  public Session(String site, String table)
  {
    this.site = site == null ? "" : site;
    this.table = table == null ? "" : table;
  }

  /** The open sitting at this site and table, made when there is none yet. */
  public static synchronized Session forTable(String site, String table)
  {
    for (int i = 0; i < sessions.size(); i++) {
      Session s = (Session)sessions.get(i);
      // Skips tournament sittings and closed ones. A null site or table matches "", the same way
      // the constructor stores them.
      if (!(s instanceof TournamentSession) && s.isActive() && s.site.equals(site == null ? "" : site) && s.table.equals(table == null ? "" : table))
        return s;
    }
    Session s = new Session(site, table);
    sessions.add(s);
    return s;
  }

  public static List getSessions()
  {
    return sessions;
  }

  public static Session getSession(int i)
  {
    return (Session)sessions.get(i);
  }

  /** Takes the sitting's first hand, and where and for what rake it was played. */
  public void initialize(HandRecord hand, String rake, String site)
  {
    // Rake and site are set first, then the table comes from the hand, then the hand is pointed at
    // this sitting and added. If the list was empty, it becomes the first hand, which sets the
    // start time and stakes.
    setRake(rake);
    setSite(site);
    table = hand.getTable() == null ? "" : hand.getTable();
    hand.setSession(this);
    addHand(hand);
  }

  public synchronized void addHand(HandRecord hand)
  {
    hands.add(hand);
  }

  public synchronized List getHands()
  {
    // Returns a copy made under the lock, so callers can loop over it while hands are being added.
    return new ArrayList(hands);
  }

  /** Still being played: not closed. */
  public boolean isActive()
  {
    return !closed;
  }

  public int getId()
  {
    return id;
  }

  /** Ends the sitting and forgets it. */
  public void close()
  {
    closed = true;
    // Once removed from the shared list, forTable no longer finds this sitting, and StatsView will
    // not list it when built later.
    sessions.remove(this);
  }

  /** Brings what is kept beside the hands up to date; a plain sitting works all out from them. */
  public void refresh()
  {
  }

  public String getSiteName()
  {
    return site;
  }

  public String getSite()
  {
    return site;
  }

  public void setSite(String site)
  {
    this.site = site == null ? "" : site;
  }

  public String getTableName()
  {
    return table;
  }

  public void setRake(String rake)
  {
    this.rake = rake == null ? "" : rake;
  }

  private HandRecord first()
  {
    return hands.isEmpty() ? null : (HandRecord)hands.get(0);
  }

  /** The big blind of the sitting's first hand. */
  public double getStake()
  {
    // Stakes, start and game type all come from the first hand only, and an empty sitting gives 0
    // or false.
    return first() == null ? 0 : first().getBigBlind();
  }

  public long getStartTime()
  {
    return first() == null ? 0 : first().getTimestamp();
  }

  public long getEndTime()
  {
    // The end is the last hand in the order added.
    return hands.isEmpty() ? 0 : ((HandRecord)hands.get(hands.size() - 1)).getTimestamp();
  }

  public boolean isNoLimit()
  {
    return first() != null && first().isNoLimit();
  }

  public String getGameName()
  {
    return Logger.getString("Stats.Session.GameName");
  }

  /** The player the program is played by when it sat here, else the one the hands name. */
  public String getHeroName()
  {
    // Prefers Logger's player name if it sat in any hand. Otherwise it uses the first hand's hero
    // seat, and gives null when that seat is not occupied.
    String me = Logger.getPlayerName();
    for (int i = 0; i < hands.size(); i++)
      if (((HandRecord)hands.get(i)).getSeat(me) >= 0)
        return me;
    HandRecord hand = first();
    return hand == null || !hand.isValidSeat(hand.getHeroSeat()) ? null : hand.getPlayerName(hand.getHeroSeat());
  }

  /** The players who sat in on a hand, each once. */
  public List getPlayerNames()
  {
    List names = new ArrayList();
    for (int i = 0; i < hands.size(); i++) {
      HandRecord hand = (HandRecord)hands.get(i);
      // Keeps the order in which names were first seen and drops duplicates with contains, so the
      // work grows with players times hands.
      for (int s = 0; s < hand.seats.length; s++)
        if (hand.isValidSeat(s) && !names.contains(hand.getPlayerName(s)))
          names.add(hand.getPlayerName(s));
    }
    return names;
  }

  public int getPlayerCount()
  {
    return getPlayerNames().size();
  }

  /** The hands the named player was dealt into. */
  public int getHandCount(String name)
  {
    int n = 0;
    for (int i = 0; i < hands.size(); i++) {
      HandRecord hand = (HandRecord)hands.get(i);
      int seat = hand.getSeat(name);
      if (seat >= 0 && hand.isDealtIn(seat))
        n++;
    }
    return n;
  }

  /** What the named player won or lost here, in dollars; the hero when name is null. */
  public double getAmount(String name)
  {
    // If no hero can be found either, every seat lookup is skipped and the result is 0.
    if (name == null)
      name = getHeroName();
    double won = 0;
    for (int i = 0; i < hands.size(); i++) {
      HandRecord hand = (HandRecord)hands.get(i);
      int seat = name == null ? -1 : hand.getSeat(name);
      if (seat >= 0)
        won += hand.getNetWon(seat);
    }
    return won;
  }

  /** The named player's share of the rake: of each pot raked, as much as it took of it. */
  public double getRakePaid(String name)
  {
    double paid = 0;
    for (int i = 0; i < hands.size(); i++) {
      HandRecord hand = (HandRecord)hands.get(i);
      int seat = hand.getSeat(name);
      double pot = 0;
      for (int s = 0; s < hand.seats.length; s++)
        pot += hand.isValidSeat(s) ? hand.getAmountWon(s) : 0;
      // Example: rake 3, with two seats winning 60 and 30 (90 in all). The seat that won 60 pays 3
      // × 60 / 90 = 2. Hands with no rake or nothing won are skipped, which also avoids dividing
      // by zero.
      if (seat >= 0 && hand.getRake() > 0 && pot > 0)
        paid += hand.getRake() * hand.getAmountWon(seat) / pot;
    }
    return paid;
  }

  /** An amount in the display units: small bets (a big blind), big bets, dollars or chips. */
  public double inUnits(double amount, int units)
  {
    // Unit 0 divides by the big blind and unit 1 by twice it. With stake 2, an amount of 10 is 5
    // in unit 0 and 2.5 in unit 1. Any other unit, or a zero stake, returns the amount unchanged.
    if ((units == 0 || units == 1) && getStake() > 0)
      return amount / (getStake() * (units + 1));
    return amount;
  }

  /** What the hero won each hand, in the display units. */
  public double getWonPerHand(int units)
  {
    // Divides by the hands the hero was dealt into, not by every hand in the sitting.
    int n = getHandCount(getHeroName());
    return n == 0 ? 0 : inUnits(getAmount(null), units) / n;
  }

  /** What the hero won each hour played, in the display units; nothing under a minute. */
  public double getWonPerHour(int units)
  {
    // The span is in milliseconds, and 3600000 of them make an hour. For example, 90 won over 30
    // minutes gives 180 an hour. A span under a minute gives 0 rather than a huge rate.
    double hours = (getEndTime() - getStartTime()) / 3600000.0;
    return hours < 1 / 60.0 ? 0 : inUnits(getAmount(null), units) / hours;
  }

  public int compareTo(Object o)
  {
    Session that = (Session)o;
    int cmp;
    // Column 0, and any value not listed, sorts by start time.
    switch (sortColumn) {
    case 1:
      cmp = getSite().compareTo(that.getSite());
      break;
    case 2:
      cmp = hands.size() - that.hands.size();
      break;
    case 3:
      cmp = Double.compare(getStake(), that.getStake());
      break;
    case 4:
      cmp = Double.compare(getAmount(null), that.getAmount(null));
      break;
    default:
      cmp = Long.compare(getStartTime(), that.getStartTime());
    }
    // The direction is applied after the comparison, so every column sorts both ways the same.
    return descending ? -cmp : cmp;
  }
}
