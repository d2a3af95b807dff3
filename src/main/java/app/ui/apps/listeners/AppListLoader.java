/*
 * Background action that builds the fragment's app list in two passes. The first pass optionally
 * queries usage statistics, then turns each installed non-system app, other than this app and
 * packages of three or more segments starting com.android or com.example, into an AppUsageInfo
 * with label, icon, carried-over selection and usage figures. The second pass reloads installed
 * applications, keeps only first-pass entries whose package is still installed, fills in their
 * sizes, and replaces the fragment's apps with that list. The list passed in is read only to carry
 * over previous selection flags.
 */
package app.ui.apps.listeners;

import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.functions.Action;
import j.a.a.model.boost.AppUsageInfo;
import mobile.expert.app.ui.apps.AppsFragment;

public final class AppListLoader implements Action {
    public final AppsFragment fragment;
    public final ArrayList apps;

    public AppListLoader(AppsFragment fragment, ArrayList arrayList) {
        this.fragment = fragment;
        this.apps = arrayList;
    }

    @Override
    public final void run() {
        // Stays null without usage permission, which skips every aggregate fallback below.
        Map<String, UsageStats> map = null;
        if (fragment.hasUsageStatsPermission()) {
            long currentTimeMillis = System.currentTimeMillis();
            // 259200000 ms is three days, so the daily query spans four days back while the
            // aggregate spans three.
            long since = currentTimeMillis - 259200000;
            // Stored on the fragment, so when permission is missing on a later run the list from
            // an earlier run remains in place.
            fragment.usageStats = ((UsageStatsManager) fragment.getActivity().getSystemService("usagestats")).queryUsageStats(UsageStatsManager.INTERVAL_DAILY, since - 86400000, currentTimeMillis);
            map = ((UsageStatsManager) fragment.getActivity().getSystemService("usagestats")).queryAndAggregateUsageStats(since, currentTimeMillis);
        }
        Iterator it = fragment.installedApps.iterator();
        while (it.hasNext()) {
            ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
            // Skips system apps, and skips this app's own package.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !applicationInfo.packageName.equals(fragment.requireActivity().getApplicationContext().getPackageName())) {
                // Example: "com.android.chrome" splits into three parts and is skipped, while
                // "com.android" has only two parts and is kept.
                String[] split = applicationInfo.packageName.split("\\.");
                if ((split.length <= 2 || !split[0].equals("com") || !split[1].equals("android")) && (split.length <= 2 || !split[0].equals("com") || !split[1].equals("example"))) {
                    AppUsageInfo appUsageInfo = new AppUsageInfo();
                    // The package name goes into category, which the second pass and the uninstall
                    // listener use as the package key.
                    appUsageInfo.category = applicationInfo.packageName;
                    appUsageInfo.appName = fragment.packageManager.getApplicationLabel(applicationInfo).toString();
                    // Carry over the selection state from the previous list
                    boolean selected = false;
                    Iterator previousIterator = apps.iterator();
                    // The loop never stops early, so if a package appears more than once the last
                    // match decides the flag.
                    while (previousIterator.hasNext()) {
                        AppUsageInfo previous = (AppUsageInfo) previousIterator.next();
                        if (previous.category.equals(appUsageInfo.category)) {
                            selected = previous.visible;
                        }
                    }
                    appUsageInfo.visible = selected;
                    // An icon lookup failure leaves the icon unset, but the app is still added.
                    try {
                        appUsageInfo.icon = fragment.packageManager.getApplicationIcon(applicationInfo.packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    List<UsageStats> list = fragment.usageStats;
                    if (list != null && !list.isEmpty()) {
                        UsageStats usageStats = null;
                        // Uses the first daily bucket found for the package.
                        for (UsageStats stats : fragment.usageStats) {
                            if (stats.getPackageName().equals(applicationInfo.packageName)) {
                                usageStats = stats;
                                break;
                            }
                        }
                        if (usageStats != null) {
                            appUsageInfo.timeInApp = usageStats.getTotalTimeInForeground();
                            appUsageInfo.lastUsed = usageStats.getLastTimeUsed();
                            if (map != null) {
                                // The aggregate is consulted only for zero values; an app with no
                                // daily bucket gets no usage figures at all, even if the aggregate
                                // has them.
                                if (appUsageInfo.timeInApp == 0) {
                                    for (String key : map.keySet()) {
                                        if (key.equals(applicationInfo.packageName)) {
                                            appUsageInfo.timeInApp = map.get(key).getTotalTimeInForeground();
                                            break;
                                        }
                                    }
                                }
                                if (appUsageInfo.lastUsed == 0) {
                                    for (String key : map.keySet()) {
                                        if (key.equals(applicationInfo.packageName)) {
                                            appUsageInfo.lastUsed = map.get(key).getLastTimeUsed();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    fragment.apps.add(appUsageInfo);
                }
            }
        }
        // Any exception here is printed and leaves fragment.apps as the first pass built it,
        // because the clear only runs at the end.
        try {
            PackageManager packageManager = fragment.requireContext().getPackageManager();
            // Reassigned here, so the next run's first pass iterates this fresh list.
            fragment.installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            ArrayList result = new ArrayList();
            // The result follows installed-app order, takes at most one entry per package and
            // drops apps that are no longer installed.
            for (ApplicationInfo installed : fragment.installedApps) {
                AppUsageInfo found = null;
                Iterator appIterator = fragment.apps.iterator();
                while (appIterator.hasNext()) {
                    AppUsageInfo candidate = (AppUsageInfo) appIterator.next();
                    if (installed.packageName.equals(candidate.category)) {
                        found = candidate;
                        break;
                    }
                }
                if (found != null) {
                    // From API 26 the size is the sum of app bytes across every storage volume;
                    // older versions use the length of the public source file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        StorageStatsManager storageStatsManager = (StorageStatsManager) fragment.getActivity().getSystemService("storagestats");
                        List<StorageVolume> storageVolumes = ((StorageManager) fragment.getActivity().getSystemService("storage")).getStorageVolumes();
                        UserHandle myUserHandle = android.os.Process.myUserHandle();
                        long totalBytes = 0;
                        for (StorageVolume storageVolume : storageVolumes) {
                            try {
                                String uuid = storageVolume.getUuid();
                                // A volume with no UUID string is queried under the default
                                // storage UUID.
                                UUID volumeUuid = uuid == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuid);
                                // The running total is written after each volume; for example,
                                // volumes of 30 MB and 5 MB end at 35 MB, and a volume that throws
                                // is skipped without changing the total.
                                totalBytes = storageStatsManager.queryStatsForPackage(volumeUuid, installed.packageName, myUserHandle).getAppBytes() + totalBytes;
                                found.appSize = totalBytes;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A NameNotFoundException here reaches the outer catch, which abandons the
                        // rest of the pass.
                        found.appSize = new File(packageManager.getApplicationInfo(installed.packageName, 0).publicSourceDir).length();
                    }
                    result.add(found);
                }
            }
            // Contents are replaced in place, so anything else holding this list object sees the
            // new entries.
            fragment.apps.clear();
            fragment.apps.addAll(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
