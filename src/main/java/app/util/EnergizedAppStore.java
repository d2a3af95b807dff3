/*
 * Persists a list of BoostedApp objects as one JSON string in a private SharedPreferences file.
 * Gson writes the list and reads it back through a TypeToken for List<BoostedApp>.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import j.a.a.model.boost.BoostedApp;

public class EnergizedAppStore {
    public final SharedPreferences prefs;

    public EnergizedAppStore(Context context) {
        prefs = context.getSharedPreferences("energized_apps_prefs", Context.MODE_PRIVATE);
    }

    public ArrayList<BoostedApp> loadEnergizedApps() {
        if (prefs.contains("energized_apps")) {
            try {
                Type type = new TypeToken<List<BoostedApp>>() {}.getType();
                String json = prefs.getString("energized_apps", "");
                // Gson builds a List type as an ArrayList, which this cast relies on.
                return (ArrayList) new Gson().fromJson(json, type);
            } catch (Exception e) {
                // Unreadable data is cleared
                saveEnergizedApps(Collections.emptyList());
            }
        }
        return new ArrayList<>();
    }

    public void saveEnergizedApps(List<BoostedApp> apps) {
        // An empty list removes the key instead of storing "[]". A later load then fails the
        // contains check and returns a new empty list.
        if (apps.isEmpty()) {
            prefs.edit().remove("energized_apps").apply();
            return;
        }
        Type type = new TypeToken<List<BoostedApp>>() {}.getType();
        String json = new Gson().toJson(apps, type);
        prefs.edit().putString("energized_apps", json).apply();
    }
}
