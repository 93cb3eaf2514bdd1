/*
 * Two process-wide flags, volatile so that a write on one thread is seen by painting code on
 * another; while active is false, TableDisplay neither repaints nor paints the table.
 */
package com.talsarix.poker.display;

/**
 * Whether the main window is shown: while it is minimized the table is not redrawn.
 */
public class DisplayState {
    private static volatile boolean active = true;
    private static volatile boolean minimized = false;

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setMinimized(boolean value) {
        minimized = value;
    }
}
