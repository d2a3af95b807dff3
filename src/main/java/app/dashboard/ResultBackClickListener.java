/*
 * Logs the back-button event and hands control to the activity's returnToMain, the same path
 * ResultGoMainClickListener takes under a different event name.
 */
package app.dashboard;

import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;

public final class ResultBackClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity activity;
    public ResultBackClickListener(DashboardResultOptionsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("energy_resultopt_scr_back");
        activity.returnToMain();
    }
}
