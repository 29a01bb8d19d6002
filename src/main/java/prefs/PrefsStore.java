/*
 * Wraps one private SharedPreferences file behind static getters and setters, with grouped keys
 * built on top of plain ones.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide store over one private preferences file. The Application calls init once, before
 * any read or write.
 */
public final class PrefsStore {

    private static SharedPreferences prefs;

    private PrefsStore() {
    }

    public static void init(Context appContext) {
        prefs = appContext.getSharedPreferences("PrefsStore", Context.MODE_PRIVATE);
    }

    /**
     * Returns def when the key was never written. A null value is stored as an absent key.
     */
    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get made right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** A value kept under a key inside a named group, such as one per device address. */
    public static String getGroupString(String group, String key, String def) {
        // The stored key joins group and key with a slash, so group "dev1" and key "name" give
        // "dev1/name"; since either part may itself contain a slash, different pairs can end up
        // with the same key.
        return prefs.getString(group + "/" + key, def);
    }

    public static void putGroupString(String group, String key, String value) {
        prefs.edit().putString(group + "/" + key, value).apply();
    }
}
