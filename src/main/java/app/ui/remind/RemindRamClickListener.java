/*
 * Logs a RAM analytics event, then opens the splash screen with the launch intent's type extra, or
 * 1 when the intent lacks it.
 */
package app.ui.remind;

import common.core.util.Analytics;

import android.view.View;

import mobile.expert.app.ui.reminder.RemindActivity;

public final class RemindRamClickListener implements View.OnClickListener {
    public final RemindActivity activity;
    public RemindRamClickListener(final RemindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        Analytics.logEvent("go_notifacation_ram");
        activity.openSplashWithType(activity.getIntent().getIntExtra("type", 1));
    }
}
