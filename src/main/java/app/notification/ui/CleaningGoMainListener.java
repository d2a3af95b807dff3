package app.notification.ui;

import common.core.util.Analytics;

import android.view.View;

import mobile.expert.app.ui.notification.NotificationList;

/**
 * Logs an event, then sends the NotificationList screen back to the main menu.
 */
public final class CleaningGoMainListener implements View.OnClickListener {
    public final NotificationList list;

    public CleaningGoMainListener(NotificationList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logEvent("push_cleaning_gomain");
        list.returnToMainMenu();
    }
}
