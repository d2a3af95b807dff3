/*
 * Toggles notification collection. It reads the stored notification_switch flag, which is true
 * when unset, sets the on-screen switch to the opposite value, and stores the new value with a
 * synchronous commit.
 */
package app.notification.ui;

import android.view.View;

import app.AppPreferences;
import mobile.expert.app.ui.notification.NotificationManagerActivity;

public final class ManagerSwitchListener implements View.OnClickListener {
    public final NotificationManagerActivity activity;

    public ManagerSwitchListener(NotificationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The stored flag, not the switch widget, decides the new state, so each tap brings the
        // widget back in step with the preference.
        if (activity.prefsHelper.prefs.getBoolean("notification_switch", true)) {
            activity.collectSwitch.setChecked(false);
            AppPreferences prefsHelper = activity.prefsHelper;
            prefsHelper.editor.putBoolean("notification_switch", false);
            prefsHelper.editor.commit();
        } else {
            activity.collectSwitch.setChecked(true);
            AppPreferences prefsHelper = activity.prefsHelper;
            prefsHelper.editor.putBoolean("notification_switch", true);
            prefsHelper.editor.commit();
        }
    }
}
