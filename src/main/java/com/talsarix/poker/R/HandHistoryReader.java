/*
 * Adds to HandCollection a single HandRecord, which is stored and returned as given, with no
 * checks.
 */
package com.talsarix.poker.R;

/**
 * The hands a history window lists, and the one being read or replayed.
 */
public class HandHistoryReader extends HandCollection
{
  private HandRecord record;

  public void setRecord(HandRecord record)
  {
    this.record = record;
  }

  public HandRecord getRecord()
  {
    return record;
  }
}
