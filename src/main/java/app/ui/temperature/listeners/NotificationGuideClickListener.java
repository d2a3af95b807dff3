/*
 * Routes the notification cleaner guide tap to one of three screens based on notification-listener
 * access and the stored notification_switch preference. The options screen stays open under
 * whichever screen is launched.
 */
package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;
import mobile.expert.app.ui.notification.NotificationPermission;
import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class NotificationGuideClickListener implements View.OnClickListener {

	public final TemperatureResultOptionsActivity activity;

	public NotificationGuideClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// One click logs two events.
		Analytics.logEvent("cleaning_guide");
		Analytics.logEvent("not_cleaner_guide");
		// Without listener access, the permission screen is shown, and the preference is not
		// consulted.
		if (!NotificationPermission.isListenerEnabled(activity)) {
			activity.startActivity(new Intent(activity, NotificationPermission.class));
		}
		else if (!activity.prefs.sharedPreferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)) {
			activity.startActivity(new Intent(activity, NotificationManagerActivity.class));
		}
		else if (activity.prefs.sharedPreferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(activity)) {
			activity.startActivity(new Intent(activity, NotificationList.class));
		}
	}
}
