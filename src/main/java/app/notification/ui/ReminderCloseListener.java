/*
 * Handles the reminder's close button. It logs an event and opens the result or scanning screen
 * named by the "class_name" extra of the intent that launched the reminder. Dashboard and
 * temperature targets get their extras copied across, and an unknown name starts nothing. The
 * reminder is not finished here.
 */
package app.notification.ui;

import common.core.util.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Objects;

import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.cleaning.CleaningResultActivity;
import mobile.expert.app.ui.dashboard.DashboardResultActivity;
import mobile.expert.app.ui.notification.NotificationReminder;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

public final class ReminderCloseListener implements View.OnClickListener {

    public final NotificationReminder reminder;

    public ReminderCloseListener(NotificationReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.reminder;
        // Checks the reminder reference before any use.
        Objects.requireNonNull(activity);
        Analytics.logEvent("push_cleaning_remind_close");

        // The names are plain keys that pick the next screen. For example,
        // "CleaningOptimizationActivity" opens CleaningResultActivity and
        // "RocketOptimizationActivity" opens OptimizationScanningActivity.
        String className = activity.getIntent().getStringExtra("class_name");
        Intent intent;

        switch (className) {
            case "DashboardOptimizationActivity":
                intent = new Intent(activity, DashboardResultActivity.class);
                // Passes battery_mode through unchanged; a missing extra is forwarded as null.
                intent.putExtra("battery_mode", activity.getIntent().getStringExtra("battery_mode"));
                activity.startActivity(intent);
                break;
            case "CleaningOptimizationActivity":
                activity.startActivity(new Intent(activity, CleaningResultActivity.class));
                break;
            case "RocketOptimizationActivity":
                activity.startActivity(new Intent(activity, OptimizationScanningActivity.class));
                break;
            case "TemperatureOptimizationActivity":
                intent = new Intent(activity, TemperatureScanningActivity.class);
                // Both temperature values are forwarded as strings from the incoming intent.
                intent.putExtra("temperature", activity.getIntent().getStringExtra("temperature"));
                intent.putExtra("temperature_package", activity.getIntent().getStringExtra("temperature_package"));
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
