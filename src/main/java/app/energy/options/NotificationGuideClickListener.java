/*
 * Routes a notification-guide click to one of three screens, depending on whether the notification
 * listener is enabled and on the stored notification_switch preference. It logs "cleaning_guide"
 * first.
 */
package app.energy.options;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.energy_options.EnergyOptionsDetailedResultActivity;
import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;
import mobile.expert.app.ui.notification.NotificationPermission;

public final class NotificationGuideClickListener implements View.OnClickListener {
    public final EnergyOptionsDetailedResultActivity activity;
    
    public NotificationGuideClickListener(EnergyOptionsDetailedResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("cleaning_guide");
        // Without listener access the user goes to the NotificationPermission screen; the later
        // branches run only when access is granted.
        if (!NotificationPermission.isListenerEnabled(activity)) {
            activity.startActivity(new Intent(activity, NotificationPermission.class));
        } else if (!activity.prefs.preferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)) {
            activity.startActivity(new Intent(activity, NotificationManagerActivity.class));
        } else if (activity.prefs.preferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)) {
            activity.startActivity(new Intent(activity, NotificationList.class));
        }
    }
}
