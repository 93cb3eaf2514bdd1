/*
 * Keeps an ordered raw List of BuyIn rows that an editor grows, copies and shrinks by row index;
 * getList hands out the live list itself, so edits through it change this object.
 */
package com.talsarix.poker.tournament;

import java.util.ArrayList;
import java.util.List;

/**
 * The buy-ins a tournament offers, in the order shown.
 */
public class BuyInList
{
  private List list;

  public BuyInList()
  {
    list = new ArrayList();
  }

  public BuyInList(List buyIns)
  {
    // Copies the caller's list, so later adds or removes there don't reach this one; the BuyIn
    // objects inside are shared.
    list = new ArrayList(buyIns);
  }

  public void add(double prize, double house)
  {
    list.add(new BuyIn(prize, house));
  }

  /** Puts a copy of row i after it; with no row i, a 1 + 0 buy-in at the top. */
  public void insert(int i)
  {
    BuyIn b = i >= 0 && i < list.size() ? get(i) : new BuyIn(1, 0);
    // Example: rows [A, B] with insert(0) give [A, A copy, B], and insert(-1) puts a new 1 + 0 row
    // at index 0; an i at or past size makes i + 1 exceed size, so add throws
    // IndexOutOfBoundsException.
    list.add(i + 1, new BuyIn(b.getPrize(), b.getHouse()));
  }

  public void remove(int i)
  {
    list.remove(i);
  }

  public BuyIn get(int i)
  {
    return (BuyIn)list.get(i);
  }

  public int size()
  {
    return list.size();
  }

  public List getList()
  {
    return list;
  }
}
