package com.talsarix.poker.opponent;

import com.talsarix.meerkat.Player;
import com.talsarix.meerkat.util.Preferences;

import java.awt.Component;

/**
 * A computer opponent played from a profile's settings.
 */
public interface OpponentPlayer extends Player {
    /** The profile's settings that the player decides from. */
    Preferences getPreferences();

    /** An editor of those settings. */
    Component getInfoComponent();
}
