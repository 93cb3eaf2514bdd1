/*
 * Writes one HandRecord as several lines of text: a heading with id, site, table, stakes and
 * button, one line per occupied seat, then board and rake, and optionally each step.
 * HandRecord.toString calls it without steps.
 */
package com.talsarix.poker.R;

import com.talsarix.poker.game.TableState;

/**
 * A hand record written out field by field, for tracing and for error reports.
 */
public class RecordDumper
{
  public static String dump(HandRecord record, boolean withActions)
  {
    StringBuffer b = new StringBuffer("HandRecord #" + record.getGameId() + " " + record.getSite() + " / " + record.getTable()
        + " " + record.getStakes() + (record.isNoLimit() ? " NL" : "") + " button " + record.getButtonSeat() + "\n");
    for (int i = 0; i < record.seats.length; i++)
      if (record.isValidSeat(i))
        b.append(" seat " + i + ": " + record.getPlayerName(i) + " " + record.getStack(i) + " [" + record.getHoleCards(i)
            + "] won " + record.getAmountWon(i) + " net " + record.getNetWon(i) + "\n");
    b.append(" board [" + record.getBoard() + "] rake " + record.getRake() + "\n");
    // The steps are listed only when withActions is true. Each step's seat is turned into a name
    // through the record, so it must be a seat index within the arrays.
    for (int i = 0; withActions && i < record.getSteps().size(); i++) {
      TableState.Step step = (TableState.Step)record.getSteps().get(i);
      b.append(" " + step.stage + " " + record.getPlayerName(step.seat) + " " + step.action + "\n");
    }
    return b.toString();
  }
}
