package app.dashboard;

import android.view.View;

import java.util.Objects;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;

public final class ResultBackClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity findPhoneAct;
    public ResultBackClickListener(DashboardResultOptionsActivity findPhoneAct) {
        this.findPhoneAct = findPhoneAct;
    }
    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(findPhoneAct);
        Analytics.logEvent("energy_resultopt_scr_back");
        // Same target as the go-main button; only the logged event name differs.
        findPhoneAct.returnToMain();
    }
}
