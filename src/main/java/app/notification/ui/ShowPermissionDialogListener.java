/*
 * Bound to one NotificationPermission screen; every click builds a fresh PermissionDialog titled
 * with the notification permission string and shows it on that screen's support fragment manager.
 */
package app.notification.ui;

import common.core.util.Analytics;

import android.view.View;

import app.ui.permission.PermissionDialog;
import mobile.expert.app.R;
import mobile.expert.app.ui.notification.NotificationPermission;

/**
 * Shows the notification permission dialog over the NotificationPermission screen after calling
 * Analytics.logEvent.
 */
public final class ShowPermissionDialogListener implements View.OnClickListener {

    public final NotificationPermission permissionActivity;

    public ShowPermissionDialogListener(NotificationPermission permissionActivity) {
        this.permissionActivity = permissionActivity;
    }

    @Override
    public final void onClick(View view) {
        // Logged on every click, before the dialog is built.
        Analytics.logEvent("push_cleaning_start");

        PermissionDialog dialog = PermissionDialog.newInstance(
                permissionActivity.getString(R.string.notification_permission_title),
                "Activity");
        // Not cancelable, so back or an outside tap cannot dismiss it.
        dialog.setCancelable(false);

        // Shown with a null tag, so it cannot be found by tag later; repeated clicks each add
        // another dialog.
        dialog.show(permissionActivity.getSupportFragmentManager(), null);
    }

}
