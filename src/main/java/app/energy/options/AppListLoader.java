/*
 * Runs as an RxJava Action that rebuilds the scan activity's shared apps list from the packages
 * Analytics.loadUsageApps reports. Each package becomes an EnergyItem holding its label, icon and
 * package name. ScanCompletionTask later reads and filters this same list.
 */
package app.energy.options;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;

import io.reactivex.functions.Action;
import common.core.util.Analytics;
import app.energy.options.model.EnergyItem;
import mobile.expert.app.ui.energy_options.EnergyOptionsScan;

/**
 * Fills the scan's app list with one item per app that Analytics.loadUsageApps returns.
 */
public final class AppListLoader implements Action {
    public final EnergyOptionsScan scanner;
    
    public AppListLoader(EnergyOptionsScan scanner) {
        this.scanner = scanner;
    }
    
    @Override
    public final void run() {
        // Clearing first keeps a rerun from appending duplicates of earlier entries.
        scanner.apps.clear();
        PackageManager pm = scanner.getApplicationContext().getPackageManager();
        // The casts assume an ArrayList of ApplicationInfo; any other element type fails with
        // ClassCastException at the next() cast.
        ArrayList packages = (ArrayList) Analytics.loadUsageApps(scanner);
        Iterator iterator = packages.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo packageInfo = (ApplicationInfo) iterator.next();
            String appName = pm.getApplicationLabel(packageInfo).toString();
            Drawable appIcon = pm.getApplicationIcon(packageInfo);
            // The first three apps start out selected
            EnergyItem item = new EnergyItem(appIcon, appName, packageInfo.packageName, scanner.apps.size() < 3);
            // The size is read before this add, so positions 0, 1 and 2 get true and the fourth
            // item onward gets false; with fewer than three apps, all are selected.
            scanner.apps.add(item);
        }
    }
}
