/*
 * Rounds doubles to a number of decimal places and appends text to files, creating missing
 * folders. A failed write goes to Debug, not to the caller.
 */
package com.talsarix.util;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Small number and file helpers.
 */
public class Utils {

    /** value rounded to the given number of decimal places. */
    public static double round(double value, int places) {
        double scale = Math.pow(10, places);
        // Scales, rounds half up, then scales back; for example, round(1.25, 1) goes 12.5 to 13 to
        // 1.3.
        return Math.round(value * scale) / scale;
    }

    /** Appends text to the file at path, making its folder when missing. */
    public static void appendToFile(String text, String path) {
        java.io.File file = new java.io.File(path);
        // A bare file name has no parent folder, so there is nothing to create.
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            // The true flag appends to the file instead of overwriting it.
            FileWriter out = new FileWriter(file, true);
            out.write(text);
            out.close();
        } catch (IOException e) {
            Debug.error("Cannot append to " + path, e);
        }
    }
}
