/*
 * Handles the manager screen's back button. When notification collection is on, which is the
 * default when the flag was never set, the activity saves and exits; otherwise it falls back to
 * onBackPressed.
 */
package app.notification.ui;

import android.view.View;

import mobile.expert.app.ui.notification.NotificationManagerActivity;

public final class ManagerBackListener implements View.OnClickListener {

    public final NotificationManagerActivity activity;

    public ManagerBackListener(NotificationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.prefsHelper.prefs.getBoolean("notification_switch", true)) {
            activity.saveAndExit();
        } else {
            activity.onBackPressed();
        }
    }
}
