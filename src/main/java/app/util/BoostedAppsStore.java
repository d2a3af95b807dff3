/*
 * Keeps the list of boosted apps as one Gson JSON string in a private preferences file. Loading
 * always yields a list, and saving an empty list deletes the key rather than storing an empty
 * array.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import j.a.a.model.boost.BoostedApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoostedAppsStore {

    public final SharedPreferences prefs;

    public BoostedAppsStore(Context context) {
        prefs = context.getSharedPreferences("boosted_apps_prefs", Context.MODE_PRIVATE);
    }

    public ArrayList<BoostedApp> loadBoostedApps() {
        // A missing key means nothing has been saved yet, or the last save was an empty list.
        if (!prefs.contains("boosted_apps")) {
            return new ArrayList<>();
        }

        try {
            // Gson builds an ArrayList for a List type, which is what lets the result be returned
            // as ArrayList.
            return new Gson().fromJson(
                    prefs.getString("boosted_apps", ""),
                    new TypeToken<List<BoostedApp>>() { }.getType());

        } catch (Exception e) {
            // Unreadable data is dropped so the next load starts clean.
            saveBoostedApps(Collections.emptyList());
            return new ArrayList<>();
        }
    }

    public void saveBoostedApps(List<BoostedApp> boostedApps) {
        // Removing the key keeps the stored form of "no apps" the same as "never saved".
        if (boostedApps.isEmpty()) {
            prefs.edit().remove("boosted_apps").apply();
            return;
        }

        final Type type = new TypeToken<List<BoostedApp>>() { }.getType();

        final String serializedApps = new Gson().toJson(boostedApps, type);
        // apply writes asynchronously, yet a load right after still sees the new value in memory.
        prefs.edit().putString("boosted_apps", serializedApps).apply();
    }
}
