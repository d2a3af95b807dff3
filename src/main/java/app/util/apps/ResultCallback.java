/*
 * A single callback method that hands over the loaded ApplicationInfo list.
 */
package app.util.apps;

import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * Receives the installed-app list AppListHost loads.
 */
public interface ResultCallback {
    void onResult(List<ApplicationInfo> apps);
}
