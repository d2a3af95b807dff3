/*
 * Scans the external-storage cache folder of each launchable, non-system app other than this one,
 * and records every app whose folder size is nonzero. The matches become one BoostSession, which
 * is added to CleanManager.results only when their sizes sum above zero. The sum is added to
 * CleanManager.totalSize before the listener gets onSizeChanged and onStart. The task runs on an
 * I/O thread from startScan, so those listener calls happen off the main thread.
 */
package app.util;

import common.core.util.Analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.R;
import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;

public final class AppCacheScanTask implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public AppCacheScanTask(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        CleanManager manager = this.cleanManager;
        BoostSession session = new BoostSession();
        session.title = manager.context.getString(R.string.application_cache);
        session.count = 2;
        ArrayList<AppItem> appItems = new ArrayList<>();
        Context context = manager.context;
        List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        PackageManager pm = context.getPackageManager();

        // Keep only apps that can be launched
        List<ApplicationInfo> launchable = new ArrayList<>();
        for (ApplicationInfo info : installedApps) {
            if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                launchable.add(info);
            }
        }
        Log.i("TaskClean", "====---->>" + launchable.size());
        // With no launchable app the method returns without touching results or the listener, so
        // neither onSizeChanged nor onStart is called.
        if (launchable.size() != 0) {
            List<ApplicationInfo> matchedApps = new ArrayList<>();
            long totalSize = 0L;
            for (ApplicationInfo info : launchable) {
                // Skip this app itself and system apps
                if (!info.packageName.equals(manager.context.getPackageName()) && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                    File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data/" + info.packageName + "/cache");
                    // File.length() is 0 for a path that does not exist, so apps without a cache
                    // folder are skipped before the recursive size walk.
                    if (cacheDir.length() != 0L) {
                        long size = Analytics.getFolderSize(cacheDir);
                        if (size != 0L) {
                            String label = manager.context.getPackageManager().getApplicationLabel(info).toString();
                            AppItem item = new AppItem(info.packageName, label,
                                    info.loadIcon(manager.context.getPackageManager()), size, 2, cacheDir.getPath(), true);
                            session.done = true;
                            totalSize += size;
                            // The session keeps the running total: with cache sizes 4096 and 1024
                            // it ends at 5120.
                            session.time = totalSize;
                            matchedApps.add(info);
                            appItems.add(item);
                        }
                    }
                }
            }
            session.items = appItems;
            if (totalSize > 0L) {
                manager.results.add(session);
            }
            // Adds to the manager-wide total, which the other scan stages also update from their
            // own I/O threads at the same time.
            long newTotal = manager.totalSize += totalSize;
            manager.listener.onSizeChanged(newTotal);
            manager.listener.onStart();
        }
    }
}
