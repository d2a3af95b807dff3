/*
 * Routes the rocket fragment's notification tap by two conditions: whether the notification
 * listener is enabled, and the notification_switch preference, which defaults to true when unset.
 * Without the listener it opens NotificationPermission. With the listener, a switched-off
 * preference opens NotificationManagerActivity and a switched-on one opens NotificationList.
 */
package app.ui.rocket;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;
import mobile.expert.app.ui.notification.NotificationPermission;
import mobile.expert.app.ui.rocket.RocketFragment;

public final class RocketNotificationClickListener implements View.OnClickListener {
    public final RocketFragment fragment;
    public RocketNotificationClickListener(final RocketFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        // The listener check comes first, so the preference is read only once the listener is
        // enabled.
        if (!NotificationPermission.isListenerEnabled(fragment.getContext())) {
            Intent intent = new Intent(fragment.getContext(), NotificationPermission.class);
            fragment.startActivity(intent);
        }
        else if (!fragment.prefs.preferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(fragment.getContext())) {
            Intent intent = new Intent(fragment.getContext(), NotificationManagerActivity.class);
            fragment.startActivity(intent);
        }
        else if (fragment.prefs.preferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(fragment.getContext())) {
            Intent intent = new Intent(fragment.getContext(), NotificationList.class);
            fragment.startActivity(intent);
        }
    }
}
