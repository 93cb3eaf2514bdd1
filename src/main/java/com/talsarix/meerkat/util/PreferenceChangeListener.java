/*
 * Single-method callback that Preferences calls from setPreference, once per listener, after the
 * value is stored.
 */
package com.talsarix.meerkat.util;

/**
 * Told of each preference set on the Preferences it listens to.
 */
public interface PreferenceChangeListener {
    void preferenceChange(PreferenceChangeEvent event);
}
