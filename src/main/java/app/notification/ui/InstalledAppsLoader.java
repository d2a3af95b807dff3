/*
 * Fills the activity's enabledApps with each installed app that is neither a system app nor an
 * updated system app, leaving out this app itself. Every added app starts out selected. It runs as
 * an RxJava Action, so the caller picks the thread it runs on.
 */
package app.notification.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import j.a.a.model.boost.SelectableApp;
import mobile.expert.app.ui.notification.NotificationManagerActivity;

public final class InstalledAppsLoader implements io.reactivex.functions.Action {
    public final NotificationManagerActivity activity;

    public InstalledAppsLoader(NotificationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();

        for (ApplicationInfo info : packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {

            String packageName = activity.getPackageName();

            if (!info.packageName.equals(packageName)) {
                // Both flags must be clear. For example, a preinstalled app that has been updated
                // has FLAG_UPDATED_SYSTEM_APP and is skipped.
                boolean isUserApp = (info.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) == 0;

                if (isUserApp) {
                    String appName = packageManager.getApplicationLabel(info).toString();
                    Drawable icon = packageManager.getApplicationIcon(info);
                    // Starts out selected. NotificationManagerLoadObserver later overwrites this
                    // from saved choices with a matching label.
                    activity.enabledApps.add(new SelectableApp(icon, appName, info.packageName, true));
                }
            }

        }

    }
}
