package com.talsarix.poker.tournament2;

import java.awt.Window;

/**
 * A request to the game server whose answer is shown in a window of its own; that window is
 * closed before the next hand is dealt automatically.
 */
public class PokerRequestE {
    private static Window window;

    /** The window showing the last answer, or null. */
    public static Window getWindow() {
        return window;
    }

    static void setWindow(Window w) {
        window = w;
    }
}
