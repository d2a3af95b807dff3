/*
 * Cuts an application list down to the apps that have a launch intent, keeping their order and
 * leaving the input list unchanged. FilterCallback is the interface through which a filtered list
 * is handed on.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppFilter {
    public List<ApplicationInfo> apps;

    public interface FilterCallback {
        void onAppsLoaded(List<ApplicationInfo> apps);
    }

    public AppFilter() {
        this.apps = new ArrayList<>();
    }

    /** Keeps the apps that have a launch intent. */
    public final List<ApplicationInfo> filterLaunchable(Context context, List<ApplicationInfo> installedApps) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> launchable = new ArrayList<>();
        Iterator<ApplicationInfo> iterator = installedApps.iterator();

        while (iterator.hasNext()) {
            ApplicationInfo info = iterator.next();
            // getLaunchIntentForPackage returns null for packages that have no launcher entry, and
            // those are dropped.
            boolean hasLaunchIntent = pm.getLaunchIntentForPackage(info.packageName) != null;
            if (hasLaunchIntent) {
                launchable.add(info);
            }
        }

        return launchable;
    }
}
