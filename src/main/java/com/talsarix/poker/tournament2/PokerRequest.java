/*
 * A request keeps its one-letter code, takes its menu label from the program's text resources by
 * that code, and shows the server's answer in a message window. The window from the last
 * showAnswer call is kept, so subclasses can reach it once showAnswer returns.
 */
package com.talsarix.poker.tournament2;

import com.talsarix.poker.ClientContext;
import com.talsarix.poker.PokerApp;

import java.awt.Window;

/**
 * A request the program sends to the game server, known by its one-letter code; the server
 * answers with text that the program shows.
 */
public abstract class PokerRequest {
    private final String code;
    /**
     * Null until the first answer is shown; each later showAnswer call replaces it.
     */
    private Window shown;

    protected PokerRequest(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** What the request asks for, as the menu names it. */
    public String getDescription() {
        // The key is the code added to "PokerRequest.", so code B looks up "PokerRequest.B".
        return ClientContext.getString("PokerRequest." + code);
    }

    /** Shows the server's answer in a window the user closes. */
    public void showAnswer(String answer) {
        shown = PokerApp.getInstance().showMessage(getDescription(), answer);
    }

    /** The window the last answer is shown in, or null. */
    public Window getAnswerWindow() {
        return shown;
    }
}
