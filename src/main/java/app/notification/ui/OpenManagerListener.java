package app.notification.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.PermissionHelper;

import java.util.Objects;

import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;

/**
 * Requests usage stats access, opens NotificationManagerActivity and finishes this screen, so Back
 * does not return here.
 */
public final class OpenManagerListener implements View.OnClickListener {
    public final NotificationList activity;

    public OpenManagerListener(NotificationList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        Objects.requireNonNull(activity);
        PermissionHelper.requestUsageStats(activity);
        activity.startActivity(new Intent(activity, NotificationManagerActivity.class));
        activity.finish();
    }
}
