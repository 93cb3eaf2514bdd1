/*
 * Keeps the ordered list of blind levels for a tournament and derives schedule properties from it.
 * A stop value of -1 marks a level as open-ended, and the played count, the arithmetic check,
 * scaling and the final-level adjustment all stop or branch on that marker. getBlindIncrement,
 * getLevelDuration and isArithmetic replace the whole list with three default levels when it is
 * too short, so calling them can discard the current levels. insertLevel and renumberBlinds reset
 * stop values to multiples of the first level's stop value.
 */
package com.talsarix.poker.tournament;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.talsarix.poker.Logger;
import com.talsarix.support.XmlNode;

public class TournamentLevels
{
  /**
   * resetToDefaults swaps in a new list, so a level obtained before a reset is no longer part of
   * this object.
   */
  List levels = null;

  public static final String LEVELS_TAG = "levels";
  public TournamentLevels()
  {
    levels = new ArrayList();
  }
  /**
   * Builds a new list with a new TournamentLevel made from each source level.
   */
  public TournamentLevels(TournamentLevels copy) {
    levels = new ArrayList();
    for (int i = 0; i < copy.getLevelCount(); i++) {
      TournamentLevel lvl = new TournamentLevel(copy.getLevel(i));
      levels.add(lvl);
    }
  }
  public void addLevel(TournamentLevel s)
  {
    levels.add(s);
  }

  public String toString()
  {
    StringBuffer retval = new StringBuffer();
    // A localized header with the level count comes first, then each level on its own line
    // preceded by a space.
    retval.append(Logger.formatString("TournamentLevels.LevelsPattern",
        new Object[] { new Integer(this.levels.size()) }));
    for (int i = 0; i < levels.size(); i++) {
      retval.append(" " + levels.get(i).toString() + "\n");
    }
    return retval.toString();
  }

  /**
   * An out-of-range index trips an assertion when assertions are on; otherwise it is clamped to 0
   * or the last index, e.g. 5 with three levels returns level 2. The list must be non-empty,
   * because clamping on an empty list yields -1.
   */
  public TournamentLevel getLevel(int aLevel) {
    if (aLevel < 0) {
      assert false:"Trying to get bad tournament level (" +
          aLevel + ")";
      aLevel = 0;
    }
    if (aLevel >= levels.size()) {
      assert false:"Trying to get bad tournament level (" +
          aLevel + ")";
      aLevel = levels.size()-1;
    }
    return (TournamentLevel)levels.get(aLevel);
  }

  public XmlNode toXmlNode()
  {
    XmlNode root = new XmlNode(LEVELS_TAG);
    Iterator it = levels.iterator();
    while(it.hasNext()) {
      TournamentLevel tl = (TournamentLevel)it.next();
      root.addChild(tl.toNode());
    }

    return root;
  }

  /**
   * Needs three levels; with fewer, resetToDefaults replaces the list first, and it does not
   * renumber the levels it creates. The result is the second stop value minus the first, e.g.
   * stops 5 and 10 give 5.
   */
  public int getBlindIncrement() {
    if (levels.size() < 3) {
      resetToDefaults();
    }
    TournamentLevel tl0 = (TournamentLevel)levels.get(0);
    TournamentLevel tl1 = (TournamentLevel)levels.get(1);
    return tl1.getStopValue() - tl0.getStopValue();
  }

  /**
   * The threshold here is two levels, not three as in getBlindIncrement. It returns the first
   * level's stop type, which adjustFinalLevel passes on as the stop type.
   */
  public int getLevelDuration() {
    if (levels.size() < 2) {
      resetToDefaults();
    }
    return ((TournamentLevel)levels.get(0)).getStopType();
  }



  /**
   * True when every level up to the first open-ended one shares the first level's stop type and
   * the step between the first two stop values. Example: stops 5, 10, 15, -1 give a step of 5 and
   * return true; 5, 10, 20 return false.
   */
  public boolean isArithmetic()
  {

    if (levels == null || levels.size() < 3) {
      // Pathological case of the empty or trivial arithmetic series
      resetToDefaults();
    }

    TournamentLevel cur = (TournamentLevel)levels.get(0);
    TournamentLevel next = (TournamentLevel)levels.get(1);
    int val = next.getStopValue() - cur.getStopValue();
    int stopType = cur.getStopType();
    if (stopType != next.getStopType()) {
      return false;
    }
    for (int i = 2; i < levels.size(); i++) {
      TournamentLevel last = (TournamentLevel)levels.get(i-1);
      cur = (TournamentLevel)levels.get(i);
      if (cur.getStopValue() == -1) {
        // last level is infinite, we're done
        return true;
      }
      if (cur.getStopType() != stopType) {
        return false;
      }
      if (cur.getStopValue() - last.getStopValue() != val) {
        return false;
      }
    }

    return true;
  }

  /**
   * Works only on arithmetic schedules. Level i gets stop value val x (i+1), so val 10 gives 10,
   * 20, 30. The loop ends at the first open-ended level, and the final level is never changed.
   */
  public void scaleBlinds(int val, int stopType) {
    if (!isArithmetic()) return;
    int i;

    for (i = 0; i < levels.size(); i++) {
      TournamentLevel l = (TournamentLevel)levels.get(i);
      if (l.getStopValue() == -1) {
        // The previous level was the last one with a specified stopping value
        break;
      }
      if (i != levels.size()-1) {
        l.setSingleStopping(
            val * (i+1), stopType);
      }
    }
  }
  /**
   * Unlike scaleBlinds, this skips the arithmetic check, overwrites every level, and makes the
   * last one open-ended with -1.
   */
  public void scaleAllBlinds(int val, int stopType) {
    int i;

    for (i = 0; i < levels.size(); i++) {
      TournamentLevel l = (TournamentLevel)levels.get(i);

      if (i != levels.size()-1) {
        l.setSingleStopping(
            val * (i+1), stopType);
      } else {
        l.setSingleStopping(-1, stopType);
      }
    }
  }

  /**
   * Throws IndexOutOfBoundsException on an empty list.
   */
  public TournamentLevel getLastLevel() {
    return (TournamentLevel)levels.get(levels.size()-1);
  }
  public int getLevelCount() {
    return levels.size();
  }
  /**
   * Counts levels up to and including the first open-ended one, e.g. stops 5, 10, -1, -1 give 3;
   * with no open-ended level, every level counts.
   */
  public int getPlayedLevelCount() {
    int retval = levels.size();
    for (int i = 0; i < levels.size(); i++) {
      TournamentLevel tl = (TournamentLevel)levels.get(i);
      if (tl.getStopValue() == -1) {
        return i+1;
      }
    }
    return retval;
  }
  /**
   * Index of the last level offering rebuy or add-on chips, or -1 when no level does.
   */
  public int getLastBreakIndex() {
    int retval = -1;
    for (int i = 0; i < levels.size(); i++) {
      TournamentLevel tl = (TournamentLevel)levels.get(i);
      if (tl.hasRebuyChips() || tl.hasAddOnChips()) {
        retval = i;
      }
    }
    return retval;
  }
  /**
   * Runs only when two or more levels are open-ended. Each open-ended level whose big blind is
   * below 5% of the entrants gets a stop one increment past the previous level. The walk ends at
   * the first open-ended level that reaches that ratio, and that level stays open-ended.
   */
  public void adjustFinalLevel(int nEntrants) {
    if (!hasDuplicateFinalLevels()) {
      return;
    }
    // Check the final levels
    double delta = 0.05;
    double r = nEntrants;
    int by = this.getBlindIncrement();
    int type = this.getLevelDuration();
    TournamentLevel prevLvl = (TournamentLevel)levels.get(0);
    for (int i = 1; i < levels.size(); i++) {
      TournamentLevel lvl = (TournamentLevel)levels.get(i);
      if (lvl.getStopValue()==-1) {
        // adjust the open-ended levels while the big blind stays below
        // 5% of the number of entrants
        if (lvl.getBigBlind()/r < delta) {
          lvl.setStopping(prevLvl.getStopValue() + by, type);
        } else {
          // last level does not violate our rule, so it stays open-ended and we can be done
          break;
        }
      }
      prevLvl = lvl;
    }
  }
  /**
   * Returns as soon as a second -1 stop value is seen.
   */
  private boolean hasDuplicateFinalLevels() {
    int nFinalCount = 0;
    for (int i = 0; i < levels.size(); i++) {
      TournamentLevel tl = (TournamentLevel)levels.get(i);
      if (tl.getStopValue() == -1) {
        nFinalCount++;
      }
      if (nFinalCount > 1) {
        return true;
      }
    }

    return false;
  }

  /**
   * Stores the given object itself in the list, not a copy.
   */
  public void setLevel(int num, TournamentLevel copyFrom) {
    this.levels.set(num, copyFrom);
  }
  /**
   * Removes by index through List.remove(int) and, unlike insertLevel, does not renumber.
   */
  public void removeLevel(int level) {
    levels.remove(level);
  }
  /**
   * On a non-empty list, the new level takes its ante, blinds and stop settings from the level now
   * at that index and goes in front of it, so the index must be below the list size.
   * renumberBlinds then reassigns every stop after the first.
   */
  public void insertLevel(int level) {
    TournamentLevel tl;
    if (levels.isEmpty()) {
      tl = createDefaultLevel();
    } else {
      TournamentLevel copy = (TournamentLevel)levels.get(level);
      tl = new TournamentLevel();

      tl.setAnte(copy.getAnte());
      tl.setBigBlind(copy.getBigBlind());
      tl.setSmallBlind(copy.getSmallBlind());
      tl.setStopping(copy.getStopValue(), copy.getStopType());
    }
    levels.add(level, tl);
    renumberBlinds();
  }
  /**
   * Keeps the first level's stop and gives level i the value first x (i+1) with the first level's
   * type, e.g. 5 gives 5, 10, 15. Open-ended levels lose their -1 here too.
   */
  public void renumberBlinds() {
    if (levels.isEmpty()) return;
    TournamentLevel tl0 = (TournamentLevel)levels.get(0);
    int val = tl0.getStopValue();
    int stopType = tl0.getStopType();
    for (int i = 1; i < levels.size(); i++) {
      TournamentLevel tl = (TournamentLevel)levels.get(i);
      tl.setStopping(val * (i+1), stopType);
    }
  }
  public TournamentLevel createDefaultLevel() {
    TournamentLevel tl = new TournamentLevel();

    tl.setAnte(0);
    tl.setSmallBlind(10);
    tl.setBigBlind(20);
    tl.setStopping(5, TournamentLevel.TYPE_HANDS);
    return tl;

  }
  public TournamentLevel createLevel(int ante, int small, int big)
  {
    TournamentLevel tl = new TournamentLevel();

    tl.setAnte(ante);
    tl.setSmallBlind(small);
    tl.setBigBlind(big);
    tl.setStopping(5, TournamentLevel.TYPE_HANDS);
    return tl;


  }
  /**
   * Three levels at 10/20, 20/40 and 30/60 with no ante, renumbered so their stop values run 5,
   * 10, 15 in hands.
   */
  public static TournamentLevels createDefaultLevels()
  {
    TournamentLevels tl = new TournamentLevels();
    for(int i = 0; i < 3; i++) {
      tl.addLevel(tl.createLevel(0, 10*(i+1), 20*(i+1)));
    }
    tl.renumberBlinds();
    return tl;
  }
  /**
   * Discards the current levels for three fixed ones at 10/20, 20/40 and 40/80, each set to stop
   * at 5 hands. Unlike createDefaultLevels, they are not renumbered.
   */
  private void resetToDefaults()
  {
    levels = new ArrayList();
    levels.add(createLevel(0, 10, 20));
    levels.add(createLevel(0, 20, 40));
    levels.add(createLevel(0, 40, 80));

  }
  private void copyFrom(TournamentLevels sourceTournamentLevels) {

  }
  // mode 1 checks the ante, 2 the small blind, 3 the big blind
  public boolean needsAdjustment(int i, int mode) {
    // Returns true when the chosen value breaks the order ante <= small blind <= big blind for
    // this level; any other mode returns false. Example: mode 2 with ante 25 and small blind 20
    // returns true.
    TournamentLevel curLevel = (TournamentLevel)levels.get(i);

    if (mode==1) {
      if (curLevel.getAnte() > curLevel.getSmallBlind()) return true;
    }

    if (mode==2) {
      if (curLevel.getSmallBlind() > curLevel.getBigBlind()) return true;
      if (curLevel.getSmallBlind() < curLevel.getAnte()) return true;
    }

    if (mode==3) {
      if (curLevel.getSmallBlind() > curLevel.getBigBlind()) return true;
    }

    return false;
  }

  /**
   * Fails only when the chosen value went down from the previous level; equal values and unknown
   * modes count as ordered.
   */
  private boolean isOrderedBy(TournamentLevel curLevel, TournamentLevel prevTL, int mode) {
    if (mode==1) {
      if (curLevel.getAnte() < prevTL.getAnte()) return false;
    } else if (mode==2) {
      if (curLevel.getSmallBlind() < prevTL.getSmallBlind()) return false;
    } else if (mode==3) {
      if (curLevel.getBigBlind() < prevTL.getBigBlind()) return false;
    }

    return true;
  }
}
