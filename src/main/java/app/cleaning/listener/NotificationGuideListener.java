/*
 * Click handler that logs two analytics events and opens one of three notification screens. The
 * choice depends on whether notification-listener access is enabled and on the notification_switch
 * preference, which defaults to true. The result screen is not finished.
 */
package app.cleaning.listener;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;

import java.util.Objects;

import mobile.expert.app.ui.cleaning.CleaningResultOptionsActivity;
import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;
import mobile.expert.app.ui.notification.NotificationPermission;

public final class NotificationGuideListener implements View.OnClickListener {
    public final CleaningResultOptionsActivity activity;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(activity);
        Analytics.logEvent("cleaning_guide");
        Analytics.logEvent("not_cleaner_guide");
        // Without listener access the permission screen opens whatever the preference says.
        if (!NotificationPermission.isListenerEnabled(activity)) {
            Intent intent = new Intent(activity, NotificationPermission.class);
            activity.startActivity(intent);
        } else if (!activity.prefsHelper.prefs.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)) {
            Intent intent = new Intent(activity, NotificationManagerActivity.class);
            activity.startActivity(intent);
        } else if (activity.prefsHelper.prefs.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)) {
            Intent intent = new Intent(activity, NotificationList.class);
            activity.startActivity(intent);
        }
        return;
    }

    public NotificationGuideListener(CleaningResultOptionsActivity activity){
        this.activity=activity;
    }    
}
