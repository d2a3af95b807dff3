/*
 * Closes the reminder screen by finishing its activity, with no analytics and no further
 * navigation.
 */
package app.ui.remind;

import android.view.View;

import mobile.expert.app.ui.reminder.RemindActivity;

public final class RemindCloseClickListener implements View.OnClickListener {
    public final RemindActivity activity;
    public RemindCloseClickListener(final RemindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
