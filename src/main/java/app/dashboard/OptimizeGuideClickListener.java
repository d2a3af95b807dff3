/*
 * Logs an event, sets the static fromOptimizeGuide flag and opens the optimization scan for a
 * result with request code 121; unlike the guide handlers that restart MainActivity, it leaves the
 * result screen open.
 */
package app.dashboard;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;

public final class OptimizeGuideClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity activity;
    public OptimizeGuideClickListener(DashboardResultOptionsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("optimize_guide");
        Intent intent = new Intent(activity, OptimizationScanningActivity.class);
        Analytics.fromOptimizeGuide = true;
        activity.startActivityForResult(intent, 121);
    }
}
