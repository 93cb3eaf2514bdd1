package com.talsarix.poker;

import com.talsarix.meerkat.util.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

/**
 * The program's shared context: its settings file, data folder, message strings and log.
 */
public class ClientContext {
    private static final File dataFolder = new File("data");
    private static Preferences preferences;
    private static Properties messages;

    /** The program's settings, kept in data/settings.prefs. */
    public static synchronized Preferences getPreferences() {
        if (preferences == null)
            preferences = new Preferences(getDataFile("settings.prefs").getPath());
        return preferences;
    }

    public static void flushPreferences() {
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

    public static File getDataFolder() {
        return dataFolder;
    }

    public static File getDataFile(String name) {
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
        return messages.getProperty(key, key);
    }

    /** raw asks for text that does not depend on the user's locale. */
    public static String getString(boolean raw, String key) {
        return getString(key);
    }

    public static String formatString(String key, Object[] args) {
        return formatString(false, key, args);
    }

    public static String formatString(boolean raw, String key, Object[] args) {
        return new MessageFormat(getString(key), raw ? Locale.ROOT : Locale.getDefault()).format(args);
    }

    public static boolean isDebugMode() {
        return getPreferences().getBoolean("DEBUG_MODE", false);
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void debug(String message) {
        if (isDebugMode())
            log(message);
    }

    public static void logError(String message) {
        System.err.println(message);
    }
}
