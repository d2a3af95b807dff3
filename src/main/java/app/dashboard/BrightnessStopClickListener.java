/*
 * Click handler tied to one DashboardBrightnessActivity given at construction; it ignores the
 * clicked view, so one instance can serve several views.
 */
package app.dashboard;

import android.view.View;

import mobile.expert.app.ui.dashboard.DashboardBrightnessActivity;

public final class BrightnessStopClickListener implements View.OnClickListener{
    public final DashboardBrightnessActivity activity;
    public BrightnessStopClickListener(DashboardBrightnessActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        // Delegates to the activity's stop dialog; this listener keeps no state.
        activity.showStopDialog();
    }
}
