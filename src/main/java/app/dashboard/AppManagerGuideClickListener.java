/*
 * Logs an analytics event, restarts MainActivity in a fresh task with extra optimization_click set
 * to 4, and finishes the result screen given to the constructor.
 */
package app.dashboard;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;

public final class AppManagerGuideClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity activity;
    public AppManagerGuideClickListener(DashboardResultOptionsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("app_manager_guide");
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("optimization_click", 4);
        // NEW_TASK together with CLEAR_TASK removes the activities already in the task, so
        // MainActivity becomes its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
