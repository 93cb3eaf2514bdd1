/*
 * Holds the payout schedule for one inclusive range of entrant counts: a minimum, a maximum and an
 * ordered list of Payout ranges over finishing spots. fromXml reads a table from XML, clamping the
 * entrant bounds and giving each payout_by_finish element the next free spot. fromAttributes
 * builds a table without payouts from SAX attributes, and toXmlNode writes a table back.
 * getPayoutPercent and getPayoutAmounts walk the list in order, so their results depend on payouts
 * being stored by ascending spot. normalizePayouts rescales the percentages so their weighted sum
 * is 100.
 */
package com.talsarix.poker.tournament;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.talsarix.poker.Logger;
import com.talsarix.support.ErrorReporter;
import com.talsarix.support.XmlNode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

public class PayoutTable
{

  /**
   * Both bounds are inclusive, as coversEntrants shows; they stay 0 when the table is built from a
   * null copy.
   */
  int minEntrants = 0;
  int maxEntrants = 0;
  /**
   * getPayouts returns this same list, so callers can change it directly.
   */
  List payouts = new ArrayList();

  public static final String PAYOUTS_TAG = "payouts_by_num_entrants";
  public static final String MIN_ENTRANTS_ATTR = "min_entrants";
  public static final String MAX_ENTRANTS_ATTR = "max_entrants";

  public PayoutTable(int minEntrants, int maxEntrants)
  {
    this.minEntrants = minEntrants;
    this.maxEntrants = maxEntrants;
  }

  /**
   * Rebuilds each Payout from its first spot, last spot, percent and extra rather than sharing the
   * objects. A null argument gives a table with both bounds 0 and no payouts.
   */
  public PayoutTable(PayoutTable copy)
  {
    if (copy == null) {
      return;
    }

    this.minEntrants = copy.getMinEntrants();
    this.maxEntrants = copy.getMaxEntrants();

    for (int i = 0; i < copy.getPayouts().size(); i++) {
      Payout p = (Payout) copy.getPayouts().get(i);
      this.addPayout(new Payout(p.getFirstSpot(),
          p.getLastSpot(),
          p.getPercent(),
          p.getExtra()));

    }

  }

  public boolean coversEntrants(int nEntrants)
  {
    if (nEntrants >= minEntrants && nEntrants <= maxEntrants) {
      return true;
    }
    return false;
  }

  /**
   * Checks only the lower bound, so any count at or above minEntrants passes whatever maxEntrants
   * is.
   */
  public boolean reachesMinEntrants(int nEntrants)
  {
    if (minEntrants <= nEntrants) {
      return true;
    }
    return false;
  }

  public int getMinEntrants()
  {
    return minEntrants;
  }

  public int getMaxEntrants()
  {
    return maxEntrants;
  }

  public void addPayout(Payout po)
  {
    if (po == null) {
      return;
    }
    payouts.add(po);
  }

  /**
   * Return the payout percent for the specified finishing spot.
   * @param spot int
   * @return double
   */
  public double getPayoutPercent(int spot) {
    if (payouts.isEmpty()) return 0;

    Iterator it = payouts.iterator();
    while(it.hasNext()) {
      Payout p = (Payout)it.next();
      // The first payout whose range covers the spot wins, so list order settles overlaps; an
      // unpaid spot gets 0.
      if (p.coversSpot(spot)) {
        return p.getPercent();
      }
    }
    return 0.0;
  }

  /**
   * Returns one amount per paid spot, stored at index spot - 1, each being that payout's percent
   * of prizePool; every spot inside a range gets the range's full percent. Example: payouts 1-1 at
   * 50 and 2-3 at 25 with a pool of 1000 give 3 spots and amounts 500, 250, 250.
   */
  public double[] getPayoutAmounts(double prizePool)
  {
    int paidSpots = getPaidSpots();
    double[] amounts = new double[paidSpots];
    Payout payout = null;
    Iterator it = getPayouts().iterator();
    for (int i = 1; i <= paidSpots; i++ ) {

      if (payout == null && it.hasNext()) {
        payout = (Payout)it.next();
      }

      // The iterator only moves forward, so payouts must be in ascending spot order; a spot that
      // no remaining payout covers keeps the amount 0.
      while (!payout.coversSpot(i)&&it.hasNext()) {
        payout = (Payout)it.next();
      }
      if (payout.coversSpot(i)) {
        double amt = payout.getPercent()/100.0*prizePool;
        amounts[i-1] = amt;
      }
    }

    return amounts;
  }



  /**
   * Adds up the range widths, e.g. ranges 1-1 and 2-3 give 1 + 2 = 3. The sum equals the highest
   * paid spot only when the ranges run contiguously from spot 1 without overlap.
   */
  public int getPaidSpots()
  {
    if (payouts.isEmpty()) return 0;
    int max = 0;
    Iterator it = payouts.iterator();
    while(it.hasNext()) {
      Payout p = (Payout)it.next();
      max += (p.getLastSpot() - p.getFirstSpot() + 1);
    }
    return max;
  }

  /**
   * @return Returnerar payouts.
   */
  public List getPayouts()
  {
    return payouts;
  }

  public XmlNode toXmlNode()
  {
    XmlNode root = new XmlNode(PAYOUTS_TAG);
    root.addAttribute(MIN_ENTRANTS_ATTR, minEntrants);
    root.addAttribute(MAX_ENTRANTS_ATTR, maxEntrants);
    Iterator it = payouts.iterator();
    while(it.hasNext()) {
      Payout p = (Payout)it.next();
      root.addChild(p.toXmlNode());
    }
    return root;
  }

  public static PayoutTable fromXml(Element elem)
  {

    // With neither attribute present, the table covers 2 entrants and up with no upper limit.
    final int defaultMinEntrants = 2;
    int minEntrants = defaultMinEntrants;
    final int defaultMaxEntrants = Integer.MAX_VALUE;
    int maxEntrants = defaultMaxEntrants;
    if (elem.hasAttribute(MIN_ENTRANTS_ATTR)) {
      try {
        // A non-numeric value throws before the assignment, so the default of 2 is kept after the
        // error is logged.
        minEntrants = Integer.parseInt(elem.getAttribute(MIN_ENTRANTS_ATTR));
        if (minEntrants < defaultMinEntrants) {
          Logger.logError(MIN_ENTRANTS_ATTR + " cannot be less than " +
              defaultMinEntrants);
          minEntrants = defaultMinEntrants;
        }
      }
      catch (NumberFormatException nfe) {
        Logger.logError(nfe.toString());
        nfe.printStackTrace();
      }
    }
    if (elem.hasAttribute(MAX_ENTRANTS_ATTR)) {
      try {
        maxEntrants = Integer.parseInt(elem.getAttribute(MAX_ENTRANTS_ATTR));
        if (maxEntrants < minEntrants) {
          Logger.logError(MAX_ENTRANTS_ATTR +
              " cannot be less than " +
              MIN_ENTRANTS_ATTR);
          // A maximum below the minimum is replaced by no limit, not by the minimum.
          maxEntrants = defaultMaxEntrants;
        }
      }
      catch (NumberFormatException nfe) {
        Logger.logError(nfe.toString());
        nfe.printStackTrace();
      }
    }
    PayoutTable pt = new PayoutTable(minEntrants, maxEntrants);
    // getElementsByTagName matches descendants at any depth, in document order.
    NodeList payoutNodes = elem.getElementsByTagName("payout_by_finish");
    // Each payout starts at the spot after the previous one ended, so spots are assigned
    // contiguously from 1.
    int nextSpot = 1;
    for (int i = 0; i < payoutNodes.getLength(); i++) {
      // Example: with maxEntrants 5 and payouts ending at spot 5, nextSpot is 6, so the local
      // limit becomes 6 for the payouts that follow; the table built above keeps its original
      // maximum.
      if (nextSpot > maxEntrants) {
        Logger.logError("MaxEntrants should not be less than the previous paying spot");
        maxEntrants = nextSpot;
      }
      Payout p = Payout.fromXml((Element)payoutNodes.item(i), nextSpot, maxEntrants);
      // A null result from Payout.fromXml is skipped and does not advance nextSpot.
      if (p != null) {
        pt.addPayout(p);
        nextSpot = p.getLastSpot()+1;
      }
    }
    return pt;
  }

  /**
   * Applies the same clamping as fromXml. An unparseable number here throws NumberFormatException
   * out of the method, and no payouts are read.
   */
  public static PayoutTable fromAttributes(Attributes attrib)
  {

    final int defaultMinEntrants = 2;
    int minEntrants = defaultMinEntrants;
    String values = attrib.getValue(MIN_ENTRANTS_ATTR);
    if (values != null) {
      minEntrants =  Integer.parseInt(values);
    }

    if (minEntrants < defaultMinEntrants) {
      Logger.logError(MIN_ENTRANTS_ATTR + " cannot be less than " +
          defaultMinEntrants);
      minEntrants = defaultMinEntrants;
    }

    final int defaultMaxEntrants = Integer.MAX_VALUE;
    int maxEntrants = defaultMaxEntrants;
    values = attrib.getValue(MAX_ENTRANTS_ATTR);
    if (values!=null) {
      maxEntrants = Integer.parseInt(values);
    }
    if (maxEntrants < minEntrants) {
      Logger.logError(MAX_ENTRANTS_ATTR +
          " cannot be less than min: " + minEntrants);
      maxEntrants = defaultMaxEntrants;
    }
    return new PayoutTable(minEntrants, maxEntrants);
  }


  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // Gives e.g. "[2-2147483647]" for a table with the default bounds.
    sb.append("[" + minEntrants + "-" + maxEntrants + "]");
    return sb.toString();
  }

  /**
   * Each payout adds its percent times its weight to the total, and that total is brought to 100.
   */
  public void normalizePayouts() {
    double sum = 0;
    Iterator it = payouts.iterator();
    while(it.hasNext()) {
      Payout p = (Payout)it.next();
      sum += p.getPercent()*p.getWeight();
    }
    // A zero or negative total becomes winner take all. A 1-1 payout at 100 is added if there are
    // none, the first payout is set to 100, and the total becomes 100 times its weight.
    if (sum <= 0.0) {
      ErrorReporter.report("ERROR: Payouts set to 0%! "+
                           "Changing to winner take all");
      if (payouts.isEmpty()) addPayout(new Payout(1, 1, 100.0, null));
      Payout p = (Payout)this.getPayouts().get(0);
      if (p != null) {
        p.setPercent(100.0);
        sum = 100.0*p.getWeight();
      }
    }
    // Each payout's share becomes 100 x weight x percent / sum and is stored back as share /
    // weight. Example: two payouts of weight 1 at 60 each give a sum of 120, so each becomes 50
    // and the running total ends at exactly 100.
    if (Math.abs(sum-100) > 1.0e-6) {
      ErrorReporter.report("ERROR: Payouts don't add up to 100% (" + sum +")");

      // Try to normalize all payouts so they will add up to 100%
      double add = 0.0;
      Iterator it2 = payouts.iterator();
      while(it2.hasNext()) {
        Payout p = (Payout)it2.next();
        double pCalc = 100.0*(p.getWeight() * p.getPercent())/sum;
        add += pCalc;
        // Once the running total passes 100, the overflow is taken off this payout.
        if (add > 100.0) {
          pCalc = pCalc-(add-100.0);
        }
        // A share reduced below zero by the overflow trim is stored as 0.
        if (pCalc < 0.0) pCalc = 0.0;
        p.setPercent(pCalc/p.getWeight());
      }

    }
  }
}
