/*
 * Handles the clean guide entry on the result options screen. It logs clean_guide, restarts
 * MainActivity as the only activity of a fresh task with optimization_click set to 7, and then
 * finishes the options screen.
 */
package app.boost.actions;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.boost.OptimizationResultOptionsActivity;

public final class CleanGuideClickListener implements View.OnClickListener {
    public final OptimizationResultOptionsActivity activity;

    public CleanGuideClickListener(OptimizationResultOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Analytics.logEvent("clean_guide");

        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("optimization_click", 7);
        activity.startActivity(intent);
        activity.finish();
    }
}
