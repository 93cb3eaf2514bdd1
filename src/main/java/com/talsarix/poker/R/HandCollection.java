/*
 * A list of hand records kept in the order they were added until sort reorders it; every method
 * locks on the collection.
 */
package com.talsarix.poker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hands in the order they were added.
 */
public class HandCollection
{
  private final List hands = new ArrayList();

  public synchronized void addHand(HandRecord hand)
  {
    hands.add(hand);
  }

  public synchronized int size()
  {
    return hands.size();
  }

  public synchronized HandRecord getRecord(int i)
  {
    return (HandRecord)hands.get(i);
  }

  /** A copy of the hands, oldest first. */
  public synchronized List getHands()
  {
    return new ArrayList(hands);
  }

  /**
   * Reorders the stored list itself, so the insertion order is lost afterwards.
   */
  public synchronized void sort(Comparator order)
  {
    Collections.sort(hands, order);
  }
}
