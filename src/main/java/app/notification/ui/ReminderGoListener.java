/*
 * Handles the reminder's go button. It logs an analytics event and opens the
 * NotificationPermission screen without finishing the reminder.
 */
package app.notification.ui;

import common.core.util.Analytics;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.ui.notification.NotificationPermission;
import mobile.expert.app.ui.notification.NotificationReminder;

public final class ReminderGoListener implements View.OnClickListener {

    public final NotificationReminder reminder;

    public ReminderGoListener(NotificationReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logEvent("push_cleaning_remind_go");
        reminder.startActivity(new Intent(reminder, NotificationPermission.class));
    }

}
