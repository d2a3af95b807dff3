/*
 * Opens the app's private preferences file named by FILE_NAME once per instance and exposes it,
 * plus a single editor, as public fields.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: one file and one editor that callers fill and commit. Callers reach
 * the same SharedPreferences under four field names.
 */
public class AppPreferences {

    /** The preferences file name. */
    public static String FILE_NAME = "app_preferences";

    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences prefs;
    public final SharedPreferences sharedPrefs;
    public final SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        // FILE_NAME is read only here, so changing it affects instances made afterwards.
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences = preferences;
        prefs = preferences;
        sharedPrefs = preferences;
        // edit() runs once here, so all callers share one editor and their uncommitted changes
        // collect in it until someone commits or applies.
        editor = preferences.edit();
    }

    /** A stored long, 0 when none is stored. */
    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }
}
