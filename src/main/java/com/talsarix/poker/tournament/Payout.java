/*
 * Describes one row of a payout table: a run of finishing spots sharing one percent of the pool,
 * written to and read from a payout_by_finish element. Only the last spot is written; the first is
 * implied by row order, so fromXml takes it from the caller as nextSpot, the spot after the
 * previous row.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.Logger;
import com.talsarix.support.XmlNode;

import org.w3c.dom.Element;

/**
 * The percent of the prize pool paid to each finishing spot from firstSpot to lastSpot, plus an
 * optional extra prize described in words.
 */
public class Payout
{
  public static final String PAYOUT_TAG = "payout_by_finish";

  private int firstSpot;
  private int lastSpot;
  private double percent;
  private String extra;

  public Payout(int firstSpot, int lastSpot, double percent, String extra)
  {
    this.firstSpot = firstSpot;
    this.lastSpot = lastSpot;
    this.percent = percent;
    this.extra = extra;
  }

  public int getFirstSpot()
  {
    return firstSpot;
  }

  public int getLastSpot()
  {
    return lastSpot;
  }

  public double getPercent()
  {
    return percent;
  }

  public void setPercent(double percent)
  {
    this.percent = percent;
  }

  public String getExtra()
  {
    return extra;
  }

  /** The number of spots paid, each the same percent. */
  public double getWeight()
  {
    // Example: spots 4 to 6 give 3; a single spot gives 1.
    return lastSpot - firstSpot + 1;
  }

  public boolean coversSpot(int spot)
  {
    return spot >= firstSpot && spot <= lastSpot;
  }

  public XmlNode toXmlNode()
  {
    XmlNode node = new XmlNode(PAYOUT_TAG);
    // first_spot is not written, so a reader must track it from the preceding rows.
    node.addAttribute("last_spot", lastSpot);
    node.addAttribute("percent", percent);
    if (extra != null) {
      node.addAttribute("extra", extra);
    }
    return node;
  }

  /**
   * Reads a payout whose first spot is nextSpot; its last spot defaults to the first. Null when
   * the element is unreadable or its spots pass maxEntrants.
   */
  public static Payout fromXml(Element elem, int nextSpot, int maxEntrants)
  {
    try {
      // Example: nextSpot 4 with last_spot 6 covers spots 4 to 6; with no last_spot it covers spot
      // 4 alone.
      int last = elem.hasAttribute("last_spot") ? Integer.parseInt(elem.getAttribute("last_spot")) : nextSpot;
      // A missing percent reads as an empty string, which Double.parseDouble rejects with
      // NumberFormatException.
      double percent = Double.parseDouble(elem.getAttribute("percent"));
      // Rejects rows that end before they start or end past the field, e.g. last 12 with
      // maxEntrants 10.
      if (last < nextSpot || last > maxEntrants) {
        Logger.logError("Payout spots " + nextSpot + "-" + last + " out of range");
        return null;
      }
      return new Payout(nextSpot, last, percent, elem.hasAttribute("extra") ? elem.getAttribute("extra") : null);
    }
    catch (NumberFormatException e) {
      Logger.logError("Bad payout: " + e);
      return null;
    }
  }
}
