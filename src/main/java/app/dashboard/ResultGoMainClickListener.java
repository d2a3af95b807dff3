/*
 * Logs the go-to-main event and calls the activity's returnToMain, the same path
 * ResultBackClickListener takes under a different event name.
 */
package app.dashboard;

import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;

public final class ResultGoMainClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity activity;
    public ResultGoMainClickListener(DashboardResultOptionsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("energy_resultopt_gomain");
        activity.returnToMain();
    }
}
