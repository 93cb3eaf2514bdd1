/*
 * Gathers static, lazily created resources under one data folder: the settings Preferences, the
 * message Properties and the log writer, each built on first use under the class lock. Most
 * getters are thin reads of named keys from that one Preferences object, with a default in code,
 * so renaming a key loses the stored value. reload re-reads the settings and drops the messages,
 * so the next getString loads them again. The log stays open for the life of the program.
 */
package com.talsarix.poker;

import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.opponent.BotProfile;
import com.talsarix.util.NameRegistry;

import java.awt.Image;
import java.awt.Toolkit;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * The program's shared context: its settings file, data folder, message strings and log.
 */
public class ClientContext {
    /**
     * A relative path, so every data file resolves against the working directory the program was
     * started in.
     */
    private static final File dataFolder = new File("data");
    private static Preferences preferences;
    private static Properties messages;
    private static PrintWriter logFile;

    /** The program's settings, kept in data/settings.prefs. */
    public static synchronized Preferences getPreferences() {
        // Created once and shared: every getter below, getGameConfig included, uses this same
        // object, so a change made through one is seen by all.
        if (preferences == null)
            preferences = new Preferences(getDataFile("settings.prefs").getPath());
        return preferences;
    }

    public static void flushPreferences() {
        // Writes the whole map to its file whether or not anything changed.
        getPreferences().savePreferences();
    }

    /** The settings a table's game is set up from. */
    public static Preferences getGameConfig() {
        return getPreferences();
    }

    /** The folder of the bot profiles, one .pd file each. */
    public static File getProfilesDir() {
        return getDataFile("profiles");
    }

    /** The folder of the profile templates, one for each group of bots. */
    public static File getTemplateDir() {
        return getDataFile("profiles/templates");
    }

    /** The built-in profiles, as shipped, that Reset to default restores. */
    public static File getDefaultProfilesDir() {
        return getDataFile("profiles/defaults");
    }

    /** The name the human plays under (PLAYER_NAME). */
    public static String getPlayerName() {
        return getPreferences().getPreference("PLAYER_NAME", "Player");
    }

    /** Whether no bot profile and no bot at the tables goes by the name. */
    public static boolean isNameAvailable(String name) {
        // All three sources must be free of the name: the registry's names, a profile file on
        // disk, and the loaded profiles, the last compared without regard to case.
        if (NameRegistry.names.contains(name) || new File(getProfilesDir(), name + ".pd").exists())
            return false;
        List all = BotProfile.getAll();
        for (int i = 0; i < all.size(); i++)
            if (((BotProfile) all.get(i)).getName().equalsIgnoreCase(name))
                return false;
        return true;
    }

    /** The program's icon, on each of its windows. */
    public static final Image appIcon = Toolkit.getDefaultToolkit().getImage(getResourcePath("pix/logo.png"));

    /** Puts the window where it was last time, and keeps its place under tag. */
    public static void registerWindow(String tag, JFrame window) {
        // getIntPreference gives -1 for a missing key, so a window is moved only when both
        // coordinates were kept and neither is negative.
        int x = getPreferences().getIntPreference(tag + "_X");
        int y = getPreferences().getIntPreference(tag + "_Y");
        if (x >= 0 && y >= 0)
            window.setLocation(x, y);
        window.addComponentListener(new WindowPositionListener(tag, window));
    }

    /** A window has been shown: the places kept so far are saved. */
    public static void onWindowShown() {
        flushPreferences();
    }

    /** Whether nothing the program holds is sent to the game server (READ_ONLY). */
    public static boolean isReadOnly() {
        return getPreferences().getBoolean("READ_ONLY", false);
    }

    /** Whether the options make every table thumbnail when they open (PRECACHE_THUMBNAILS). */
    public static boolean isPrecacheEnabled() {
        return getPreferences().getBoolean("PRECACHE_THUMBNAILS", false);
    }

    /** Whether closing an editor waits a moment first, as some desktops need (CLOSE_DELAY). */
    public static boolean isDelayEnabled() {
        return getPreferences().getBoolean("CLOSE_DELAY", false);
    }

    public static File getDataFolder() {
        return dataFolder;
    }

    public static File getDataFile(String name) {
        // Names may include subfolders, as in "profiles/templates".
        return new File(dataFolder, name);
    }

    /** The data folder's path, ending with a separator. */
    public static String getDataPath() {
        return dataFolder.getPath() + File.separator;
    }

    public static String getResourcePath(String name) {
        return getDataFile(name).getPath();
    }

    public static File openResource(String name) {
        return getDataFile(name);
    }

    /** The English text for key, from data/messages.properties; the key itself when missing. */
    public static synchronized String getString(String key) {
        // Loaded once; if reading fails, the error is logged and the empty table stays, so every
        // key returns itself until reload.
        if (messages == null) {
            messages = new Properties();
            try {
                InputStreamReader in = new InputStreamReader(
                        new FileInputStream(getDataFile("messages.properties")), "UTF-8");
                messages.load(in);
                in.close();
            } catch (IOException e) {
                logError("Cannot read messages: " + e);
            }
        }
        // The key doubles as the fallback text, so a missing entry shows its key rather than null.
        return messages.getProperty(key, key);
    }

    /** raw asks for text that does not depend on the user's locale. */
    public static String getString(boolean raw, String key) {
        // raw is not read: one English table serves both cases.
        return getString(key);
    }

    public static String formatString(String key, Object[] args) {
        return formatString(false, key, args);
    }

    public static String formatString(boolean raw, String key, Object[] args) {
        // With raw, Locale.ROOT formats numbers in the arguments the same everywhere; otherwise
        // the user's locale decides, so a thousand may print as 1,000 or 1.000.
        return new MessageFormat(getString(key), raw ? Locale.ROOT : Locale.getDefault()).format(args);
    }

    // ---- key bindings: KEY_<NAME> in the settings holds a java.awt.event.KeyEvent code ----

    private static int getKey(String name, int defaultKey) {
        // The value is stored as an integer KeyEvent code; a missing or non-numeric value gives
        // the built-in key.
        return getPreferences().getIntPreference("KEY_" + name, defaultKey);
    }

    public static int getFoldKey() {
        return getKey("FOLD", KeyEvent.VK_F);
    }

    public static int getCallKey() {
        return getKey("CALL", KeyEvent.VK_C);
    }

    public static int getRaiseKey() {
        return getKey("RAISE", KeyEvent.VK_R);
    }

    public static int getAllInKey() {
        return getKey("ALL_IN", KeyEvent.VK_A);
    }

    public static int getLockKey() {
        return getKey("LOCK", KeyEvent.VK_L);
    }

    public static int getPotKey() {
        return getKey("POT", KeyEvent.VK_P);
    }

    public static int getHalfPotKey() {
        return getKey("HALF_POT", KeyEvent.VK_O);
    }

    public static int getMinBetKey() {
        return getKey("MIN_BET", KeyEvent.VK_M);
    }

    public static int getDealKey() {
        return getKey("DEAL", KeyEvent.VK_D);
    }

    public static int getSitOutKey() {
        return getKey("SIT_OUT", KeyEvent.VK_S);
    }

    public static int getHistoryKey() {
        return getKey("HISTORY", KeyEvent.VK_H);
    }

    public static int getChatKey() {
        return getKey("CHAT", KeyEvent.VK_T);
    }

    // ---- display settings ----

    public static void setShowLogo(boolean show) {
        // putBoolean goes through setPreference, so listeners hear the change at once, but nothing
        // reaches disk until a flush.
        getPreferences().putBoolean("SHOW_LOGO", show);
    }

    public static boolean isShowLogo() {
        return getPreferences().getBoolean("SHOW_LOGO", true);
    }

    /** The display option: stacks and bets shown in big blinds instead of dollars. */
    public static void setDisplayOption(boolean inBigBlinds) {
        getPreferences().putBoolean("DISPLAY_OPTION", inBigBlinds);
    }

    public static boolean isDisplayOption() {
        return getPreferences().getBoolean("DISPLAY_OPTION", false);
    }

    public static void setShowToolbar(boolean show) {
        getPreferences().putBoolean("SHOW_TOOLBAR", show);
    }

    public static boolean isShowToolbar() {
        return getPreferences().getBoolean("SHOW_TOOLBAR", true);
    }

    /** The main window shows or hides its status line as this setting changes. */
    public static void setShowStatus(boolean show) {
        getPreferences().putBoolean("SHOW_STATUS", show);
    }

    public static boolean isShowStatus() {
        return getPreferences().getBoolean("SHOW_STATUS", true);
    }

    /** The time limit, in minutes, of a timed tournament. */
    public static int getDefaultLimit() {
        return getPreferences().getIntPreference("TOURNAMENT_LIMIT", 60);
    }

    public static boolean isDebugMode() {
        // Read on every call, so debug output follows the setting as soon as it changes.
        return getPreferences().getBoolean("DEBUG_MODE", false);
    }

    /** Reads data/settings.prefs and the messages again. */
    public static synchronized void reload() {
        // Loading merges into the map, so keys deleted from the file keep their current values,
        // and the set is left marked dirty.
        getPreferences().loadPreferences(getDataFile("settings.prefs"));
        // Dropping the table makes the next getString read messages.properties again.
        messages = null;
    }

    /** The program's log file, started afresh when it has grown large. */
    private static synchronized PrintWriter getLog() {
        if (logFile == null) {
            File file = getDataFile("poker.log");
            try {
                // Under 2,000,000 bytes the log is appended to; at or above that the append flag
                // is false and the file starts empty. Auto-flush writes each println at once.
                logFile = new PrintWriter(new FileWriter(file, file.length() < 2000000), true);
            } catch (IOException e) {
                // Without a writable file the log goes to stderr, and readLogTail then returns the
                // file's old contents or the read error.
                logFile = new PrintWriter(System.err, true);
            }
        }
        return logFile;
    }

    /** The last characters of the log. */
    public static synchronized String readLogTail(int characters) {
        // Flushing first makes the file hold every line written so far before it is read.
        getLog().flush();
        try {
            String all = new String(Files.readAllBytes(getDataFile("poker.log").toPath()), "UTF-8");
            // Asking for more than the file holds returns it whole: for 100 characters of a
            // 40-character log the start is max(0, -60) = 0.
            return all.substring(Math.max(0, all.length() - characters));
        } catch (IOException e) {
            return e.toString();
        }
    }

    public static void log(String message) {
        // Every line goes both to standard output and to the log.
        System.out.println(message);
        getLog().println(message);
    }

    public static void debug(String message) {
        if (isDebugMode())
            log(message);
    }

    public static void logError(String message) {
        System.err.println(message);
        getLog().println(message);
    }
}
