package app.notification.ui;

import common.core.util.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Objects;

import mobile.expert.app.ui.notification.NotificationPermission;
import mobile.expert.app.ui.notification.NotificationReminder;

/**
 * Opens NotificationPermission without finishing the reminder, so Back returns to it.
 */
public final class ReminderGoListener implements View.OnClickListener {

    public final NotificationReminder reminder;

    public ReminderGoListener(NotificationReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.reminder;
        Objects.requireNonNull(activity);
        Analytics.logEvent("push_cleaning_remind_go");
        activity.startActivity(new Intent(activity, NotificationPermission.class));
    }

}
