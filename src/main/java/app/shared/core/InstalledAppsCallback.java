/*
 * Receives the launchable app list from AppFilter, filters it, adds the remaining apps to the two
 * sets handed in by the caller and then saves both sets to the default shared preferences.
 */
package app.shared.core;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.List;

import app.util.AppFilter;
import mobile.expert.app.MainActivity;

/**
 * Stores the launchable user apps (names and packages, this app left out) as the baseline
 * UninstallReceiver compares with to find a removed app.
 */
public final class InstalledAppsCallback implements AppFilter.FilterCallback {
    public final MainActivity activity;
    /**
     * Filled in place and never cleared here, so entries from earlier calls stay.
     */
    public final HashSet<String> apps;
    public final HashSet<String> packages;

    public InstalledAppsCallback(MainActivity activity, HashSet<String> apps, HashSet<String> packages) {
        this.activity = activity;
        this.apps = apps;
        this.packages = packages;
    }

    @Override
    public void onAppsLoaded(List<ApplicationInfo> launchable) {
        PackageManager pm = activity.getPackageManager();
        for (ApplicationInfo app : launchable) {
            // An app counts as system if either flag bit is set, including system apps the user
            // has updated.
            boolean system = (app.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0;
            if (!system && !app.packageName.equals(activity.getPackageName())) {
                packages.add(app.packageName);
                // Two apps may share a label, so this set can end up smaller than the package set.
                apps.add(pm.getApplicationLabel(app).toString());
            }
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putStringSet("appsPackageList", packages);
        editor.putStringSet("appsNameList", apps);
        editor.apply();
    }
}
