package app.notification.ui;

import android.view.View;

import mobile.expert.app.ui.notification.NotificationList;

/**
 * Returns to the main menu without the f.a.p.a.G call made by CleaningGoMainListener.
 */
public final class NotificationListActionListener implements View.OnClickListener {

    public final NotificationList list;

    public NotificationListActionListener(NotificationList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        list.returnToMainMenu();
    }
}
