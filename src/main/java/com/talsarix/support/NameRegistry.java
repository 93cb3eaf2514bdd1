/*
 * Gives each name a sequence of numbers and returns them encoded through NameEncoder, taking the
 * numbers from blocks of blockSize values that are reserved per name out of one global counter.
 * Five Preferences stores hold the state: rangePrefs keeps each name's blocks as a comma separated
 * start,end list, valuePrefs keeps the global counter under "MIN", spotPrefs keeps the next
 * number, currentRangePrefs keeps the 1-based index of the block in use, and lookupPrefs keeps a
 * separate name-to-string table. assignName drives the flow through allocateRange for an unknown
 * name, then getSpot, then advanceSpot, which moves to the next block or reserves a new one when
 * the current block is used up. loadPreferences must run before any other method, and the static
 * block does this for INSTANCE.
 */
package com.talsarix.support;

import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.Logger;

import java.awt.Point;
import java.io.File;
import java.util.StringTokenizer;

/**
 * Hands out encoded numbers per name, taken from blocks of blockSize
 * numbers that are reserved for each name.
 */
public class NameRegistry {
   
   /**
    * Created before the static block below runs, so its stores stay null until loadPreferences is
    * called there.
    */
   public static NameRegistry INSTANCE = new NameRegistry();

   static {
      INSTANCE.loadPreferences();
   }

   /**
    * Count of numbers in each reserved block; with 100, the first block is 0 to 99 and the global
    * counter then moves to 100.
    */
   protected int blockSize = 100;


   private Preferences lookupPrefs;

   private Preferences rangePrefs;

   private Preferences valuePrefs;

   private Preferences spotPrefs;

   private Preferences currentRangePrefs;



   /**
    * When the stored spot reads as -1, the call starts the first block and returns the name
    * unchanged; later calls return the encoded spot. Example with blockSize 100 and MIN 0: the
    * first call stores range 0,99 and spot 1 and returns fullName, and the second call encodes 1
    * and stores spot 2.
    */
   public String assignName(String fullName) {
      if (rangePrefs.getPreference(fullName, null) == null) {
         allocateRange(fullName);
      }

      int spot = getSpot(fullName);
      if (spot == -1) {
         return fullName;
      }

      // The spot is advanced before it is encoded, so the stored value is the one the next call
      // hands out.
      advanceSpot(fullName, spot);

      Logger.debug("NameReg: Giving Out: " + spot + " "
            + NameEncoder.INSTANCE.encode(spot) + " To: " + fullName);

      return NameEncoder.INSTANCE.encode(spot);
   }

   /**
    * Unlike removeLookup, this does not call savePreferences.
    */
   public void setLookup(String name, String spot) {
      lookupPrefs.setPreference(name, spot);
   }

   public void removeLookup(String name) {
      // Saves all five stores, and only when the name had an entry.
      if (getLookup(name) != null) {
         lookupPrefs.removePreference(name);
         savePreferences();
      }
   }


   public void loadPreferences() {
      Logger.debug("START: Load NameRegistry Preferences " +
              Stopwatch.secondsSinceStart());

      // Runs before the stores are opened, so any old .dat files already carry the .dict names
      // that the stores read.
      migrateDictFiles();

      lookupPrefs = new Preferences(Logger.getDataPath() + "nameLookup.dict");
      rangePrefs = new Preferences(Logger.getDataPath() + "nameRanges.dict");
      valuePrefs = new Preferences(Logger.getDataPath() + "nameValues.dict");
      spotPrefs = new Preferences(Logger.getDataPath() + "nameCurrentSpot.dict");
      currentRangePrefs = new Preferences(Logger.getDataPath() + "nameCurrentRange.dict");

      Logger.debug("ENDDD: Load NameRegistry Preferences " +
              Stopwatch.secondsSinceStart());
   }

   public void savePreferences() {
      spotPrefs.savePreferences();
      currentRangePrefs.savePreferences();
      lookupPrefs.savePreferences();
      rangePrefs.savePreferences();
      valuePrefs.savePreferences();
   }

   public String getLookup(String name) {
      return lookupPrefs.getPreference(name);
   }

   private void migrateDictFiles() {
      renameDatFile("nameLookup");
      renameDatFile("nameRanges");
      renameDatFile("nameValues");
      renameDatFile("nameCurrentSpot");
      renameDatFile("nameCurrentRange");
   }

   /**
    * A failed rename returns false and is ignored; only a thrown exception is reported.
    */
   private void renameDatFile(String fname) {
      File f = new File(Logger.getDataPath(), fname + ".dat");
      if (f.exists()) {
         try {
            f.renameTo(new File(Logger.getDataPath(), fname + ".dict"));
         }
         catch (Exception e) { ErrorReporter.report(e); }
      }
   }

   /**
    * A stored value of -1 starts the first block and returns -1, so assignName hands out no number
    * on this call.
    */
   private int getSpot(String fullName) {
      int spot = spotPrefs.getIntPreference(fullName);

      if (spot == -1) {
         startNewRange(fullName);
         return -1;
      }
      return spot;
   }

   /**
    * Sets the spot one past the first block's start and marks block 1 as current; getSpot ignores
    * the returned start.
    */
   private int startNewRange(String fullName) {
      int spot = (int) getFirstRange(fullName).getX();
      setSpot(fullName, spot + 1);
      currentRangePrefs.setPreference(fullName, 1);
      return spot;
   }

   /**
    * Example with ranges 0,99 and MIN 100: spot 98 moves to 99; spot 99 ends block 1, which is the
    * last block, so index 2 is stored, block 100,199 is appended, MIN becomes 200 and the spot
    * becomes 100.
    */
   private void advanceSpot(String fullName, int spot) {
      int curIndex = currentRangePrefs.getIntPreference(fullName);
      // The block's end value is still handed out, because assignName returns the current spot
      // before this moves past it.
      if (spot < (int) getRangeAt(fullName, curIndex).getY()) {
         setSpot(fullName, spot + 1);
      }
      else {
         if (curIndex < countRanges(fullName)) {
            curIndex++;
            Point p = getRangeAt(fullName, curIndex);
            currentRangePrefs.setPreference(fullName, curIndex);
            setSpot(fullName, (int) p.getX());
         }
         else {
            curIndex++;
            currentRangePrefs.setPreference(fullName, curIndex);
            // Appends a fresh block taken from the global counter, so a name's blocks are not
            // contiguous when other names reserved blocks in between.
            extendRanges(fullName);
            setSpot(fullName, (int) getRangeAt(fullName, curIndex).getX());
         }
      }
   }

   private String allocateRange(String fullName) {
      // A missing counter starts at 0; each new name reserves the next blockSize numbers and moves
      // the counter past them, so blocks from the counter do not overlap.
      int minIndex = valuePrefs.getIntPreference("MIN", 0);
      storeRange(fullName, minIndex, minIndex + blockSize - 1);
      valuePrefs.setPreference("MIN", minIndex + blockSize);
      return getRanges(fullName);
   }

   private int countRanges(String fullName) {
      String ranges = getRanges(fullName);
      if (ranges == null) {
         return 0;
      }
      StringTokenizer tokens = new StringTokenizer(ranges, ",");
      // Each block is two tokens, so "0,99,200,299" counts as 2.
      return (tokens.countTokens() / 2);
   }

   // Comma separated list of start,end pairs
   private String getRanges(String fullName) {
      return rangePrefs.getPreference(fullName, null);
   }

   private Point getFirstRange(String fullName) {
      String ranges = getRanges(fullName);
      StringTokenizer tokens = new StringTokenizer(ranges, ",");
      String start = tokens.nextToken();
      String end = tokens.nextToken();
      return new Point(Integer.parseInt(start), Integer.parseInt(end));
   }

   /**
    * Index is 1-based and past the last block the result is null; for index 2 of "0,99,200,299"
    * one pair is skipped and (200,299) is returned.
    */
   private Point getRangeAt(String fullName, int index) {
      if (index == 1) {
         return getFirstRange(fullName);
      }
      if (index > countRanges(fullName)) {
         return null;
      }
      String ranges = getRanges(fullName);
      StringTokenizer tokens = new StringTokenizer(ranges, ",");
      for (int i = 1; i < index; i++) {
         tokens.nextToken();
         tokens.nextToken();
      }
      String start = tokens.nextToken();
      String end = tokens.nextToken();
      return new Point(Integer.parseInt(start), Integer.parseInt(end));
   }

   private void storeRange(String fullName, int start, int end) {
      String vals = start + "," + end;
      rangePrefs.setPreference(fullName, vals);
   }

   private void extendRanges(String fullName) {
      String ranges = rangePrefs.getPreference(fullName, null);
      if (ranges == null) {
         return;
      }
      int minIndex = valuePrefs.getIntPreference("MIN");
      int end = minIndex + blockSize - 1;
      int newMin = minIndex + blockSize;
      String vals = minIndex + "," + end;
      ranges += "," + vals;
      rangePrefs.setPreference(fullName, ranges);
      valuePrefs.setPreference("MIN", newMin);
   }

   private void setSpot(String fullName, int spot) {
      spotPrefs.setPreference(fullName, spot);
   }

   private int readSpot(String fullName) {
      return spotPrefs.getIntPreference(fullName);
   }
}
