/*
 * Forwards every click to the brightness activity's showExitDialog; the clicked view itself is not
 * used.
 */
package app.dashboard;

import android.view.View;

import mobile.expert.app.ui.dashboard.DashboardSmartBrightnessActivity;

public final class BrightnessSmartClickListener implements View.OnClickListener{
    public final DashboardSmartBrightnessActivity activity;
    public BrightnessSmartClickListener(DashboardSmartBrightnessActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        activity.showExitDialog();
    }
}
