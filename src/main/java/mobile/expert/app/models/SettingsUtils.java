/*
 * Gives static access to one shared-preferences file that holds the VIP flag and a cached SKU
 * string. init must run before any other method, because the preferences field stays null until
 * then.
 */
package mobile.expert.app.models;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsUtils {

    private static SharedPreferences sharedPreferences;

    public enum Key {
        VIP, SKU_CACHE
    }

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
    }

    public static String getString(Key key) {
        return sharedPreferences.getString(key.name(), null);
    }

    /**
     * VIP defaults to false when it has never been written.
     */
    public static boolean isVip() {
        return sharedPreferences.getBoolean(Key.VIP.name(), false);
    }

    public static boolean isNotVip() {
        return !sharedPreferences.getBoolean(Key.VIP.name(), false);
    }

    public static void writeVip(boolean vip) {
        // apply writes to disk asynchronously but updates the in-memory value at once, so a
        // following isVip call already sees the new value.
        sharedPreferences.edit().putBoolean(Key.VIP.name(), vip).apply();
    }

    public static void put(Key key, String json) {
        sharedPreferences.edit().putString(key.name(), json).apply();
    }
}
