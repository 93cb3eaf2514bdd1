/*
 * Supplies a process-wide clock in microseconds and derives from it the seconds elapsed since
 * class load and the milliseconds elapsed since a stored reading. The clock is chosen once during
 * static initialisation by createClock. It tries System.nanoTime through reflection, then
 * System.currentTimeMillis, then a fallback that also reads currentTimeMillis. The clock sources
 * are inner classes, so a private Stopwatch instance is created only to build them.
 */
package com.talsarix.support;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.ListIterator;

public class Stopwatch {

  /**
   * Must be initialised before startTime, which reads it.
   */
  private static ClockSource clock = new Stopwatch().createClock();
  private static long startTime = clock.now();

  public static long now() {
    return clock.now();
  }

  public static double secondsSinceStart() {
    // Microseconds divided by one million gives seconds; e.g. 2,500,000 elapsed gives 2.5.
    return ((double) (clock.now() - startTime) / 1000000);
  }

  /**
   * value must come from now(); microseconds divided by 1000 gives whole milliseconds.
   */
  public static long millisSince(long value) {
    return (clock.now() - value) / 1000;
  }

  private Stopwatch() {
  }

  // Uses the first clock source whose initialisation succeeds
  ClockSource createClock() {
    try {
      ClockSource result = new NanoClock();
      result.init();
      return result;
    } catch (Throwable e) {
    }

    try {
      ClockSource result = new MillisClock();
      result.init();
      return result;
    } catch (Throwable e) {
    }

    return new FallbackClock();
  }

  private abstract class ClockSource {
    abstract void init() throws Throwable;

    public abstract long now();
  }

  private class NanoClock extends ClockSource {
    Method nanoTime;

    void init() throws Throwable {
      Class sysClass = Class.forName("java.lang.System");
      nanoTime = sysClass.getDeclaredMethod("nanoTime", new Class[0]);
      // Calls nanoTime once so any failure surfaces here and createClock moves on to the next
      // source.
      nanoTime.invoke(null, new Object[0]);
    }

    public long now() {
      try {
        // Nanoseconds divided by 1000 gives microseconds, the unit every source returns; a failed
        // call yields Long.MIN_VALUE.
        return ((Long) nanoTime.invoke(null, new Object[0])).longValue() / 1000L;
      } catch (Throwable t) {
      }
      return Long.MIN_VALUE;
    }
  }

  private class MillisClock extends ClockSource {
    void init() throws Throwable {
      now();
    }

    public long now() {
      return System.currentTimeMillis() * 1000L;
    }
  }

  private class FallbackClock extends ClockSource {
    long previous = Long.MIN_VALUE;
    LinkedList startTimes = new LinkedList();

    void init() throws Throwable {
      now();
    }

    public long now() {
      // save the first started time to check for wrap
      if (startTimes.size() == 100) {
        long lastStart = ((Long) startTimes.getFirst()).longValue();
        long now = System.currentTimeMillis() * 1000L;
        if (lastStart > now) {
          // When the oldest of the last 100 readings is later than the current time, each stored
          // reading is rewritten as a running sum that adds now minus previous once per entry; the
          // returned value is still the current time.
          long incr = now - previous;
          for (ListIterator it = startTimes.listIterator(); it.hasNext();) {
            it.next();
            previous = previous + incr;
            it.set(new Long(previous));
          }
        }
        // Drops the oldest reading, so no more than 100 are kept after the add below.
        startTimes.removeFirst();
      }
      long start = System.currentTimeMillis() * 1000L;
      startTimes.add(new Long(start));
      previous = start;
      return previous;
    }
  }
}
