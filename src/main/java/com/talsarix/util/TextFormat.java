/*
 * Pads text with spaces on the left or right up to width. Text already at or over width comes back
 * unchanged and is never cut; for example, padLeft("7", 3) gives "  7".
 */
package com.talsarix.util;

/**
 * Pads text to a column width.
 */
public class TextFormat {

    public static String padLeft(String s, int width) {
        StringBuffer b = new StringBuffer();
        for (int i = s.length(); i < width; i++)
            b.append(' ');
        return b.append(s).toString();
    }

    public static String padRight(String s, int width) {
        StringBuffer b = new StringBuffer(s);
        while (b.length() < width)
            b.append(' ');
        return b.toString();
    }
}
