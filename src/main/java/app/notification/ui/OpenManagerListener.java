/*
 * Opens the notification manager from the notification list. It first asks for usage-stats access
 * through PermissionHelper, then starts NotificationManagerActivity and finishes this screen, so
 * back does not return to it.
 */
package app.notification.ui;

import android.content.Intent;
import android.view.View;

import app.util.PermissionHelper;

import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;

public final class OpenManagerListener implements View.OnClickListener {
    public final NotificationList activity;

    public OpenManagerListener(NotificationList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PermissionHelper.requestUsageStats(activity);
        activity.startActivity(new Intent(activity, NotificationManagerActivity.class));
        activity.finish();
    }
}
