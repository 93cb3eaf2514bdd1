package com.talsarix.meerkat.util;

import java.util.EventObject;

/**
 * PreferenceChangeEvent is an event that indicates the observed object has
 * changed.
 */
public class PreferenceChangeEvent extends EventObject {
    private String key;
    private String newValue;

    /**
     * The key names the changed preference and newVal is its new value as text. EventObject
     * rejects a null source.
     */
    public PreferenceChangeEvent(Object source, String key, String newVal) {
        super(source);
        this.key = key;
        this.newValue = newVal;
    }

    public String getKey() {
        return this.key;
    }

    public String getNewValue() {
        return this.newValue;
    }

}
