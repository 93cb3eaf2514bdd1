/*
 * Gives a fixed name and version, a one-line summary, and wall-clock timing in milliseconds. The
 * summary adds the Java version, the operating system and the heap in use.
 */
package com.talsarix.util;

/**
 * The product's name, version and clock.
 */
public class ProductInfo {
    public static final String NAME = "Talsarix Poker";
    public static final String VERSION = "1.0";

    public static String getVersion() {
        return VERSION;
    }

    public static String getSummary() {
        Runtime rt = Runtime.getRuntime();
        // Used heap is divided down to whole megabytes, so anything under 1 MB shows as 0.
        return NAME + " " + VERSION + " (Java " + System.getProperty("java.version") + ", "
                + System.getProperty("os.name") + ", " + (rt.totalMemory() - rt.freeMemory()) / 1024 / 1024 + " MB used)";
    }

    /** Milliseconds since the epoch. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Milliseconds since a currentTime() reading. */
    public static long elapsedSince(long start) {
        // Pass in a value earlier taken from currentTime().
        return currentTime() - start;
    }
}
