package com.talsarix.poker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sitting: the hands played at one table of one site, in the order played.
 */
public class Session
{
  private static final List sessions = new ArrayList();

  private String site;
  private final String table;
  protected final List hands = new ArrayList();

  public Session(String site, String table)
  {
    this.site = site == null ? "" : site;
    this.table = table == null ? "" : table;
  }

  /** The sitting at this site and table, made when there is none yet. */
  public static synchronized Session forTable(String site, String table)
  {
    for (int i = 0; i < sessions.size(); i++) {
      Session s = (Session)sessions.get(i);
      if (s.site.equals(site == null ? "" : site) && s.table.equals(table == null ? "" : table))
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

  public synchronized void addHand(HandRecord hand)
  {
    hands.add(hand);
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
}
