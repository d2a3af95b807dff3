/*
 * Builds the status line shown during cleaning from an app's label, its one-based index and the
 * list size, using the app_cleaning format string.
 */
package app.boost.actions;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

import mobile.expert.app.R;

/**
 * Runs on the UI thread because it writes to cleaningText, showing which app is being cleaned.
 */
public final class CleaningProgressTask implements Runnable {
    public final CleaningProgressCallback host;
    public final ApplicationInfo appInfo;
    public final int position;
    public final ArrayList apps;

    public CleaningProgressTask(CleaningProgressCallback host, ApplicationInfo appInfo, int position, ArrayList apps) {
        this.host = host;
        this.appInfo = appInfo;
        this.position = position;
        this.apps = apps;
    }

    @Override
    public final void run() {
        String appName = appInfo.loadLabel(host.activity.getPackageManager()).toString();
        // position is zero-based, so the first of five apps is shown as 1 and 5; apps.size() is
        // read when the task runs.
        String statusText = String.format(host.activity.getString(R.string.app_cleaning), appName, position + 1, apps.size());
        host.activity.cleaningText.setText(statusText);
    }
}
