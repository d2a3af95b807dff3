/*
 * Runs the same scan as the cache task, but over each app's external files folder. Launchable,
 * non-system apps other than this one whose folder reports a nonzero size become items of one
 * BoostSession, and that session is added to CleanManager.results only when the sum is positive.
 * The sum is added to CleanManager.totalSize and the listener gets onStart. This task calls
 * onStart but not onSizeChanged.
 */
package app.util;

import common.core.util.Analytics;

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

public final class AppFilesScanTask implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public AppFilesScanTask(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        BoostSession session = new BoostSession();
        session.title = this.cleanManager.context.getString(R.string.application_data);
        session.count = 1;
        long totalSize = 0;
        ArrayList<AppItem> appItems = new ArrayList<>();
        List<ApplicationInfo> installedApps = this.cleanManager.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        // Keep only apps that can be launched
        List<ApplicationInfo> filtered = new ArrayList();
        PackageManager pm = this.cleanManager.context.getPackageManager();
        for (ApplicationInfo info : installedApps) {
            if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                filtered.add(info);
            }
        }
        Log.i("TaskClean", "====---->>" + filtered.size());
        // An empty launchable list skips the scan and every listener call.
        if (filtered.size() != 0) {
            int count = filtered.size();
            List<ApplicationInfo> matchedApps = new ArrayList();

            for (int index = 0; index < count; ++index) {
                ApplicationInfo info = filtered.get(index);
                String packageName = info.packageName;

                // Skip this app itself and system apps
                if (!packageName.equals(this.cleanManager.context.getPackageName())) {
                    // Either flag marks a system app, which is the same mask test the cache scan
                    // uses.
                    boolean isSystem = (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    if (!isSystem) {
                        File filesDir = new File(Environment.getExternalStorageDirectory().
                                getAbsolutePath() + "/Android/data/" + packageName + "/files");
                        // File.length() is 0 when the folder does not exist, so apps without one
                        // are skipped before getFolderSize walks anything.
                        if (filesDir.length() != 0L) {
                            long size = Analytics.getFolderSize(filesDir);
                            if (size != 0L) {
                                String label = cleanManager.context.getPackageManager().getApplicationLabel(info).toString();
                                AppItem item = new AppItem(info.packageName, label, info.loadIcon(this.cleanManager.context.getPackageManager()), size, 1, filesDir.getPath(), false);

                                // Set on each match, so a session with items carries false here;
                                // the cache scan sets true instead.
                                session.done = false;
                                totalSize += size;
                                session.time = totalSize;
                                matchedApps.add(info);
                                appItems.add(item);
                            }
                        }
                    }
                }
            }

            session.items = appItems;
            if (totalSize > 0L) {
                this.cleanManager.results.add(session);
            }

            // Added to the total shared with the stages running on other I/O threads; finishIfDone
            // later saves this sum.
            this.cleanManager.totalSize += totalSize;
            this.cleanManager.listener.onStart();
        }
    }
}
