/*
 * Wraps a bot's preferences file and the path it lives at, and finds profiles on disk.
 * loadProfiles scans a folder for .pd files, getAll and getTemplates point it at the profiles and
 * template folders, and findProfile searches getAll by name. The name comes from PLAYER_NAME when
 * it is set, or else from the file name. setDirectory saves the preferences to a new path, which
 * later getPath and delete calls use.
 */
package com.talsarix.poker.opponent;

import com.talsarix.meerkat.Player;
import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.strategy.BotPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A bot's profile: a .pd preferences file holding its name (PLAYER_NAME), the group it is listed
 * under (GROUP), whether it plays no-limit (NO_LIMIT) and its strategy settings.
 */
public class BotProfile {
    private String path;
    private final Preferences preferences;

    public BotProfile(String path) {
        this.path = path;
        this.preferences = new Preferences(path);
    }

    public BotProfile(String path, String name) {
        this(path);
        setName(name);
    }

    /** A copy read afresh from the other profile's file. */
    public BotProfile(BotProfile other) {
        // Builds its own Preferences from the other's path rather than sharing the other's object.
        this(other.getPath());
    }

    /** A bot playing the profile in the file at path. */
    public static Player createPlayer(String path) {
        return new BotPlayer(new Preferences(path));
    }

    /** The profiles in a folder, in file-name order. */
    public static ArrayList loadProfiles(File dir) {
        ArrayList list = new ArrayList();
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable folder, and the result is then an empty
        // list.
        if (files == null)
            return list;
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++)
            if (files[i].isFile() && files[i].getName().endsWith(".pd"))
                list.add(new BotProfile(files[i].getPath()));
        return list;
    }

    public static ArrayList getTemplates() {
        return loadProfiles(ClientContext.getTemplateDir());
    }

    public static ArrayList getAll() {
        return loadProfiles(ClientContext.getProfilesDir());
    }

    /** The profile of the named bot, or null; a copy of a bot, "Soli-2", finds "Soli". */
    public static BotProfile findProfile(String name) {
        ArrayList all = getAll();
        // Strips one '-' suffix per pass: 'Soli-2' is tried, then 'Soli'. The search returns null
        // once no '-' remains past the first character.
        for (String wanted = name; ; wanted = wanted.substring(0, wanted.lastIndexOf('-'))) {
            for (int i = 0; i < all.size(); i++)
                if (((BotProfile) all.get(i)).getName().equals(wanted))
                    return (BotProfile) all.get(i);
            if (wanted.lastIndexOf('-') <= 0)
                return null;
        }
    }

    public String getName() {
        String name = preferences.getPreference("PLAYER_NAME");
        if (name != null)
            return Preferences.unmunkString(name);
        String file = new File(path).getName();
        // A file 'Soli.pd' with no PLAYER_NAME gives 'Soli'.
        return file.endsWith(".pd") ? file.substring(0, file.length() - 3) : file;
    }

    public void setName(String name) {
        preferences.setPreference("PLAYER_NAME", name);
    }

    public String getPath() {
        return path;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /** The group the profile is listed under, or null when it is not listed. */
    public String getGroup() {
        return preferences.getPreference("GROUP");
    }

    public boolean isNoLimit() {
        return preferences.getBoolean("NO_LIMIT", false);
    }

    /** Moves the profile into dir, saved under its name. */
    public void setDirectory(File dir) {
        // The new file name comes from the current name, so a rename done before this call decides
        // the file name.
        path = new File(dir, getName() + ".pd").getPath();
        preferences.savePreferences(path);
    }

    public void delete() {
        new File(path).delete();
    }

    public String toString() {
        return getName();
    }
}
