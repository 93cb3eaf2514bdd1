/*
 * Copies the window of the latest code E answer into a static field, so other code can find and
 * close it without holding the request object.
 */
package com.talsarix.poker.tournament2;

import java.awt.Window;

/**
 * The server request with code E, whose answer is shown in a window of its own; that window is
 * closed before the next hand is dealt automatically.
 */
public class PokerRequestE extends PokerRequest {
    /**
     * Shared by all instances and overwritten on each answer, so only the newest window is
     * remembered.
     */
    private static Window window;

    public PokerRequestE() {
        super("E");
    }

    /** The window showing the last answer, or null. */
    public static Window getWindow() {
        return window;
    }

    public void showAnswer(String answer) {
        super.showAnswer(answer);
        // Read only after super.showAnswer has stored the window in the instance field.
        window = getAnswerWindow();
    }
}
