/*
 * Keeps the NotificationList it is built with; a click on any view calls returnToMainMenu and
 * nothing else, leaving all navigation to the list.
 */
package app.notification.ui;

import android.view.View;

import mobile.expert.app.ui.notification.NotificationList;

/**
 * Returns to the main menu without the event logged by CleaningGoMainListener.
 */
public final class NotificationListBackListener implements View.OnClickListener {

    public final NotificationList list;

    public NotificationListBackListener(NotificationList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        list.returnToMainMenu();
    }
}
