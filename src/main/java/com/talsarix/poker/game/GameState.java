/*
 * Adds a dealer's setup to the table state: configure reads the blinds, the limit type and the bet
 * lock from a Preferences object, and of gets the dealer's own state back from a GameInfo handed
 * to a player.
 */
package com.talsarix.poker.game;

import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.util.Preferences;

/**
 * The state of the hand a dealer runs: the table's state, set up from the game settings.
 */
public class GameState extends TableState {
    private int nutsCriterion = 0;

    /** Takes the blinds and the game type from the settings SMALL_BLIND, BIG_BLIND and NO_LIMIT. */
    public void configure(Preferences config) {
        setBlinds(config.getPreference("SMALL_BLIND", 1.0), config.getPreference("BIG_BLIND", 2.0));
        setNoLimit(config.getBoolean("NO_LIMIT", false));
        // BET_LOCKED is read as well, and stays on unless the settings turn it off.
        setBetLocked(config.getBoolean("BET_LOCKED", true));
    }

    /** The dealer's state behind gi, or a fresh state for another kind of GameInfo. */
    public static GameState of(GameInfo gi) {
        return gi instanceof GameState ? (GameState) gi : new GameState();
    }

    /** How many holdings may beat a hand that still counts as the nuts. */
    public int getNutsCriterion() {
        return nutsCriterion;
    }
}
