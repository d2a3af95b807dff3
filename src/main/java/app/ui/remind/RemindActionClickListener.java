/*
 * Sends the reminder's action tap to the splash screen, using the type extra of the activity's
 * launch intent, or 1 when that extra is absent.
 */
package app.ui.remind;

import android.view.View;

import mobile.expert.app.ui.reminder.RemindActivity;

public final class RemindActionClickListener implements View.OnClickListener {
    public final RemindActivity activity;
    public RemindActionClickListener(final RemindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        activity.openSplashWithType(activity.getIntent().getIntExtra("type", 1));
    }
}
