/*
 * Wraps a private SharedPreferences file named after the class and stores strings by key. Every
 * save or clear commits synchronously through one editor that the object keeps for its whole
 * lifetime.
 */
package mobile.expert.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Data {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefsEditor;

    private static final String APP_SHARED_PREFS = Data.class
            .getSimpleName();

    public Data(Context context) {
        this.sharedPreferences = context.getSharedPreferences(APP_SHARED_PREFS,
                Context.MODE_PRIVATE);
        this.prefsEditor = sharedPreferences.edit();
    }

    public String getText(String key) {
        // A missing key returns the empty string, so callers cannot tell an absent key from one
        // saved as empty.
        return sharedPreferences.getString(key, "");
    }


    public void saveText(String key, String text) {
        prefsEditor.putString(key, text);
        prefsEditor.commit();
    }

    public void clear() {
        prefsEditor.clear();
        prefsEditor.commit();
    }

}
