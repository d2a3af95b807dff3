/*
 * Click listener that stops a background task through PermissionHelper, lets the fragment handle
 * the sort picker, then opens the system usage-access settings screen.
 */
package app.ui.apps.listeners;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.ui.apps.AppsFragment;
import app.util.PermissionHelper;

public final class UsageAccessClickListener implements View.OnClickListener {
    public final AppsFragment fragment;

    public UsageAccessClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PermissionHelper.stopBackgroundTask();
        fragment.hideSortPickerOnOutsideClick(view);
        // AppListLoader reads usage stats only when hasUsageStatsPermission returns true.
        fragment.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
    }
}
