/*
 * Static helpers with no state except the comparison tolerance: a one-shot Swing timer for delayed
 * work, a sleep that keeps the interrupt flag, colour-to-hex text, a heap summary, a tolerant
 * comparison of doubles, and closing and centring windows.
 */
package com.talsarix.ui;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Window, timing and small comparison helpers shared by the program's parts.
 */
public class WindowHelper {
    private static final double TOLERANCE = 1e-6;

    /** Runs task on the Swing thread after the given delay in milliseconds. */
    public static void runLater(int millis, final Runnable task) {
        Timer timer = new Timer(millis, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A Swing Timer fires on the event dispatch thread, so the task may touch
                // components.
                task.run();
            }
        });
        // Without this the timer would run the task again every millis.
        timer.setRepeats(false);
        timer.start();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, because sleep cleared it, so the caller can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /** Colour as an HTML "#rrggbb" string. */
    public static String toHex(Color c) {
        // Each channel becomes two lower-case hex digits; for example, red 255, green 0 and blue
        // 128 give #ff0080.
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    public static String getMemoryUsage() {
        Runtime rt = Runtime.getRuntime();
        return (rt.totalMemory() - rt.freeMemory()) / 1024 + "K used of " + rt.totalMemory() / 1024 + "K";
    }

    /** 0 when a and b are equal within a small tolerance, else -1 or 1 as a is smaller or larger. */
    public static int compare(double a, double b) {
        // Differences under 1e-6 count as equal, so compare(0.1 + 0.2, 0.3) gives 0.
        if (Math.abs(a - b) < TOLERANCE)
            return 0;
        return a < b ? -1 : 1;
    }

    public static void close(Window w) {
        if (w != null) {
            w.setVisible(false);
            w.dispose();
        }
    }

    /** Centres w on the screen. */
    public static void center(Window w) {
        // Passing null centres the window on the screen rather than on another component.
        w.setLocationRelativeTo(null);
    }
}
