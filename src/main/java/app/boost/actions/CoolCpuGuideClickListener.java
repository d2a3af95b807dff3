/*
 * Handles the cool CPU guide entry. It logs cool_cpu_guide, sets the static
 * Analytics.fromCoolCpuGuide flag, restarts MainActivity as the only activity of a new task with
 * type 3, and finishes the options screen.
 */
package app.boost.actions;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.boost.OptimizationResultOptionsActivity;

public final class CoolCpuGuideClickListener implements View.OnClickListener {
    public final OptimizationResultOptionsActivity activity;

    public CoolCpuGuideClickListener(OptimizationResultOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Analytics.logEvent("cool_cpu_guide");

        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", 3);

        // The flag is set before startActivity so it already holds when MainActivity starts.
        Analytics.fromCoolCpuGuide = true;

        activity.startActivity(intent);
        activity.finish();
    }
}
