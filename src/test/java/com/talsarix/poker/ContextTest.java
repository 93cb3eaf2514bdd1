/*
 * Checks that preferences survive a save and reload and notify listeners, that message patterns
 * are filled, and that the name registry hands out distinct names.
 */
package com.talsarix.poker;

import static org.junit.Assert.*;

import com.talsarix.meerkat.util.PreferenceChangeEvent;
import com.talsarix.meerkat.util.PreferenceChangeListener;
import com.talsarix.meerkat.util.Preferences;
import com.talsarix.support.NameRegistry;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ContextTest {

    @Test
    public void preferencesSaveLoadAndTellListeners() throws Exception {
        File f = File.createTempFile("prefs", ".pd");
        Preferences prefs = new Preferences(f.getPath());
        final String[] seen = new String[1];
        prefs.addPreferenceChangeListener(new PreferenceChangeListener() {
            public void preferenceChange(PreferenceChangeEvent e) {
                seen[0] = e.getKey();
            }
        });
        // new String makes a separate object, so assertSame proves the listener gets the very key
        // passed in, not just an equal one.
        String key = new String("POSITIVE_COLOR");
        prefs.setPreference(key, 42);
        assertSame(key, seen[0]);
        prefs.setPreference("HANDRANK", 0.75);
        prefs.putBoolean("FOUR_COLOR", true);
        // A newline, a backslash and an equals sign test the munkString escaping, which must
        // survive a save and a reload.
        String comment = "line one\nback\\slash = two";
        prefs.setPreference("COMMENTS", Preferences.munkString(comment));
        prefs.savePreferences();
        // Saving clears the dirty flag.
        assertFalse(prefs.isDirty());

        // A second Preferences object on the same file proves the values were written to disk, not
        // only held in memory.
        Preferences back = new Preferences(f.getPath());
        assertEquals(42, back.getInt("POSITIVE_COLOR", 0));
        assertEquals(0.75, back.getPreference("HANDRANK", 0.0), 0);
        assertTrue(back.getBoolean("FOUR_COLOR", false));
        // A missing key read with no default gives -1.
        assertEquals(-1, back.getIntPreference("ABSENT"));
        assertEquals(comment, Preferences.unmunkString(back.getPreference("COMMENTS")));
    }

    @Test
    public void formatStringFillsAMessagePattern() {
        assertEquals("You won $5 of a total prize pool of $10.", ClientContext.formatString(
                "TournamentOverOverlay.WonOutOfTotalPrizePoolPattern", new Object[] { "$5", "$10" }));
        // Logger.formatString fills the same kind of pattern with an integer argument.
        assertEquals("Table 3", Logger.formatString("TournamentStandingsTableModel.TablePattern", new Object[] { 3 }));
    }

    @Test
    public void nameRegistryHandsDistinctNames() {
        Set names = new HashSet();
        // add returns false on a repeated name, so all five names must be new; one of them must be
        // the bare base name.
        for (int i = 0; i < 5; i++)
            assertTrue(names.add(NameRegistry.INSTANCE.assignName("RegistryTest")));
        assertTrue(names.contains("RegistryTest"));
    }
}
