/*
 * Keeps the chosen felt, table and carpet image names for Limit and No-Limit tables in a 3 by 2
 * array, loaded from the client preferences when the single INSTANCE is built. The setters change
 * only memory. save writes all six values back and flushes, and reload asks the running app's
 * table display to redraw. getImagePath turns a choice into a resource path.
 */
package com.talsarix.poker.settings;

import com.talsarix.poker.ClientContext;
import com.talsarix.poker.PokerApp;

import java.util.Arrays;

/**
 * The felt, table and carpet the table display draws, for Limit (0) and No-Limit (1) tables:
 * images in data/pix/bigtables/ (felt-, feltNL-, table-, carpet-<name>.png), kept in the settings.
 */
public class TableImageSettings {
    private static final String[] KINDS = { "felt", "table", "carpet" };
    /**
     * Indexed like names: [kind][0 for Limit, 1 for No-Limit].
     */
    private static final String[][] DEFAULTS = { { "green", "red" }, { "oak", "oak" }, { "grey", "grey" } };
    public static final TableImageSettings INSTANCE = new TableImageSettings();
    private final String[][] names = new String[3][2];

    private TableImageSettings() {
        for (int k = 0; k < KINDS.length; k++)
            for (int i = 0; i < 2; i++)
                names[k][i] = ClientContext.getPreferences().getPreference(key(k, i), DEFAULTS[k][i]);
    }

    private static String key(int kind, int index) {
        // key(0, 1) gives 'TABLE_FELT_NO_LIMIT'.
        return "TABLE_" + KINDS[kind].toUpperCase() + (index == 0 ? "_LIMIT" : "_NO_LIMIT");
    }

    /** The choices in one text: what changes when any of them does. */
    public String getName() {
        // With the defaults this gives 'green/red oak/oak grey/grey ', trailing space included.
        StringBuffer name = new StringBuffer();
        for (int k = 0; k < KINDS.length; k++)
            name.append(names[k][0]).append('/').append(names[k][1]).append(' ');
        return name.toString();
    }

    public void setFelts(String[] felts) {
        // Copies the array so the caller's later changes don't reach the settings; index 0 is
        // Limit and 1 is No-Limit.
        names[0] = (String[]) felts.clone();
    }

    public void setTables(String[] tables) {
        names[1] = (String[]) tables.clone();
    }

    public void setCarpets(String[] carpets) {
        names[2] = (String[]) carpets.clone();
    }

    /** Whether name is the one chosen of kind ("felt", "table", "carpet") for index 0 or 1. */
    public boolean isSelected(String kind, int index, String name) {
        int k = Arrays.asList(KINDS).indexOf(kind);
        return k >= 0 && names[k][index].equals(name);
    }

    /** The image the display draws of kind for a Limit or a No-Limit table. */
    public String getImagePath(String kind, boolean noLimit) {
        int k = Arrays.asList(KINDS).indexOf(kind);
        // Only the No-Limit felt uses the feltNL prefix. With the defaults, ('felt', true) gives
        // pix/bigtables/feltNL-red.png and ('table', true) gives table-oak.png. An unknown kind
        // gives null.
        return k < 0 ? null : ClientContext.getResourcePath("pix/bigtables/" + (noLimit && k == 0 ? "feltNL" : kind) + "-"
                + names[k][noLimit ? 1 : 0] + ".png");
    }

    /** The display draws the images chosen now. */
    public void reload() {
        PokerApp app = PokerApp.getInstance();
        // With no app instance there is no display to refresh, so nothing happens.
        if (app != null)
            app.getTableDisplay().refresh();
    }

    public void save() {
        for (int k = 0; k < KINDS.length; k++)
            for (int i = 0; i < 2; i++)
                ClientContext.getPreferences().setPreference(key(k, i), names[k][i]);
        ClientContext.flushPreferences();
    }
}
