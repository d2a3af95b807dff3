/*
 * Routes the cleaning guide entry on the result options screen to one of three notification
 * screens. The choice depends on whether the notification listener is enabled and on the
 * notification_switch preference, which defaults to true.
 */
package app.boost.actions;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.boost.OptimizationResultOptionsActivity;
import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;
import mobile.expert.app.ui.notification.NotificationPermission;

public final class CleaningGuideClickListener implements View.OnClickListener {
    public final OptimizationResultOptionsActivity activity;

    public CleaningGuideClickListener(OptimizationResultOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Analytics.logEvent("cleaning_guide");

        // Without listener access the permission screen opens first; the later branches apply only
        // once access is granted.
        if (!NotificationPermission.isListenerEnabled(activity)){
            activity.startActivity(new Intent(activity, NotificationPermission.class));
        }else if(!activity.prefs.sharedPrefs.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)){
            activity.startActivity(new Intent(activity, NotificationManagerActivity.class));
        }else if (activity.prefs.sharedPrefs.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)){
            activity.startActivity(new Intent(activity, NotificationList.class));
        }
    }
}
