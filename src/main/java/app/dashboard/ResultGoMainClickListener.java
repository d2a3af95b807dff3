package app.dashboard;

import android.view.View;

import java.util.Objects;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;

public final class ResultGoMainClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity findPhoneAct;
    public ResultGoMainClickListener(DashboardResultOptionsActivity findPhoneAct) {
        this.findPhoneAct = findPhoneAct;
    }
    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(findPhoneAct);
        Analytics.logEvent("energy_resultopt_gomain");
        // Same target as the back button; only the logged event name differs.
        findPhoneAct.returnToMain();
    }
}
