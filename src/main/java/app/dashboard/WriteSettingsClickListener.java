/*
 * Stops a background task through PermissionHelper, then opens the system screen for granting this
 * app permission to modify system settings, asking for a result with request code 2. The package:
 * URI built from getPackageName points that screen at this app rather than a list of apps.
 */
package app.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.PermissionHelper;

import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;

public final class WriteSettingsClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity dashboardResultOptionsActivity;
    public WriteSettingsClickListener(DashboardResultOptionsActivity dashboardResultOptionsActivity) {
        this.dashboardResultOptionsActivity = dashboardResultOptionsActivity;
    }
    @Override
    public final void onClick(View v) {
        PermissionHelper.stopBackgroundTask();
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + dashboardResultOptionsActivity.getPackageName()));
        dashboardResultOptionsActivity.startActivityForResult(intent, 2);
    }
}
