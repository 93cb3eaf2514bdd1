/*
 * Holds settings in a sorted in-memory map from string to string, filled from a file at
 * construction and written back only when savePreferences is called. The typed getters parse the
 * stored text on every call and fall back to a default when it is missing or malformed. The
 * setters store text and notify listeners. The dirty flag tracks unsaved changes, but callers
 * decide when to save.
 */
package com.talsarix.meerkat.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A set of key=value preferences kept in one text file, one pair per line. A missing file is an
 * empty set. Values that may hold line breaks are stored through munkString.
 */
public class Preferences {
    /**
     * A TreeMap, so keys come out sorted and the saved file lists them in key order.
     */
    private final Map values = new TreeMap();
    private final List listeners = new ArrayList();
    private File file;
    private boolean dirty = false;

    public Preferences(String fileName) {
        this.file = new File(fileName);
        loadPreferences(file);
        // loadPreferences marks the set dirty, so the constructor clears the flag: a file just
        // read has nothing unsaved.
        dirty = false;
    }

    public void loadPreferences(File f) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(f));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                int eq = line.indexOf('=');
                // Lines starting with # are skipped, as are lines with no = or a leading one; the
                // value is everything after the first =, so "A=b=c" stores "b=c" under A.
                if (eq > 0 && !line.startsWith("#"))
                    values.put(line.substring(0, eq), line.substring(eq + 1));
            }
            in.close();
            dirty = true;
        } catch (IOException e) {
            // no file yet: nothing to load
        }
    }

    public void savePreferences() {
        savePreferences(file);
    }

    public void savePreferences(String fileName) {
        savePreferences(new File(fileName));
    }

    public void savePreferences(File f) {
        // The target becomes f even when writing fails, so later savePreferences() calls go to the
        // same place.
        file = f;
        try {
            if (f.getParentFile() != null)
                f.getParentFile().mkdirs();
            PrintWriter out = new PrintWriter(new FileWriter(f));
            for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                out.println(e.getKey() + "=" + e.getValue());
            }
            out.close();
            dirty = false;
        } catch (IOException e) {
            System.err.println("Could not save " + f + ": " + e);
        }
    }

    public String getFileName() {
        return file.getPath();
    }

    public File getFile() {
        return file;
    }

    public String getPreference(String key) {
        return (String) values.get(key);
    }

    public String getPreference(String key, String def) {
        String v = getPreference(key);
        return v == null ? def : v;
    }

    public double getPreference(String key, double def) {
        try {
            // For a missing key parseDouble gets null and throws, as it does for malformed text,
            // so both return def.
            return Double.parseDouble(getPreference(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean getPreference(String key, boolean def) {
        String v = getPreference(key);
        // Anything but "true", in any case, reads as false; only a missing key gives def.
        return v == null ? def : Boolean.valueOf(v.trim()).booleanValue();
    }

    /** The int stored under key, or -1 when there is none. */
    public int getIntPreference(String key) {
        return getIntPreference(key, -1);
    }

    public int getIntPreference(String key, int def) {
        try {
            // trim accepts padded numbers such as " 42 "; a missing key throws on trim and is
            // caught like bad text.
            return Integer.parseInt(getPreference(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public int getInt(String key, int def) {
        return getIntPreference(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return getPreference(key, def);
    }

    public void setPreference(String key, String value) {
        // Listeners hear every set, even one that stores the value already there.
        values.put(key, value);
        dirty = true;
        PreferenceChangeEvent event = new PreferenceChangeEvent(this, key, value);
        // Listeners are copied first, so one can add or remove listeners while being notified
        // without disturbing the loop.
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++)
            ((PreferenceChangeListener) targets[i]).preferenceChange(event);
    }

    public void setPreference(String key, int value) {
        setPreference(key, String.valueOf(value));
    }

    public void setPreference(String key, double value) {
        setPreference(key, String.valueOf(value));
    }

    public void setPreference(String key, boolean value) {
        setPreference(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        setPreference(key, value);
    }

    public void putBoolean(String key, boolean value) {
        setPreference(key, value);
    }

    public void removePreference(String key) {
        // Removal, like clearAll, changes the map without telling listeners.
        if (values.remove(key) != null)
            dirty = true;
    }

    public void clearAll() {
        values.clear();
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void addPreferenceChangeListener(PreferenceChangeListener l) {
        listeners.add(l);
    }

    public void removePreferenceChangeListener(PreferenceChangeListener l) {
        listeners.remove(l);
    }

    /** Escapes backslashes and line breaks so that the text fits on one line. */
    public static String munkString(String s) {
        if (s == null)
            return null;
        // Backslashes are doubled first, so the ones added for line breaks are not doubled again;
        // a line break becomes a backslash followed by n.
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static String unmunkString(String s) {
        if (s == null)
            return null;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash takes the next character: n and r become line breaks, any other
            // character is kept as itself, and a lone backslash at the end stays.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else
                b.append(c);
        }
        return b.toString();
    }
}
