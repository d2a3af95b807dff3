/*
 * Logs an event, raises the static Analytics.fromCoolCpuGuide flag and restarts MainActivity in a
 * cleared task with extra type set to 3, then finishes the result screen.
 */
package app.dashboard;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.dashboard.DashboardResultOptionsActivity;

public final class CoolCpuGuideClickListener implements View.OnClickListener{
    public final DashboardResultOptionsActivity activity;

    public CoolCpuGuideClickListener(DashboardResultOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Analytics.logEvent("cool_cpu_guide");
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", 3);
        // Set before startActivity; being a static field, it stays true for any later reader until
        // other code resets it.
        Analytics.fromCoolCpuGuide = true;
        activity.startActivity(intent);
        activity.finish();
    }
}
