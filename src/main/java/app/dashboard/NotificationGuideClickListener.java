/*
 * Logs two events, then routes the click to one of three screens. Without notification listener
 * access the permission screen opens. With access, the stored notification_switch flag, which
 * counts as true when unset, picks the manager screen when false and the list screen when true.
 */
package app.dashboard;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;
import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;
import mobile.expert.app.ui.notification.NotificationPermission;

public final class NotificationGuideClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity activity;
    public NotificationGuideClickListener(DashboardResultOptionsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("cleaning_guide");
        Analytics.logEvent("not_cleaner_guide");
        // Access is tested first, so the later branches run only once it is granted; each of them
        // checks it again.
        if (!NotificationPermission.isListenerEnabled(activity)) {
            activity.startActivity(new Intent(activity, NotificationPermission.class));
        } else if (!activity.preferences.sharedPreferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity))
            activity.startActivity(new Intent(activity, NotificationManagerActivity.class));
        else if (activity.preferences.sharedPreferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)) {
            activity.startActivity(new Intent(activity, NotificationList.class));
        }
    }
}
