/*
 * Handles the set mode guide entry. It logs set_mode_guide, sets the static
 * Analytics.pendingUltraMode flag, restarts MainActivity as the only activity of a new task with
 * optimization_click 2, and finishes the options screen.
 */
package app.boost.actions;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.boost.OptimizationResultOptionsActivity;

public final class SetModeGuideClickListener implements View.OnClickListener {
    public final OptimizationResultOptionsActivity activity;

    public SetModeGuideClickListener(OptimizationResultOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Analytics.logEvent("set_mode_guide");

        // Set before startActivity so the flag is already true when MainActivity starts.
        Analytics.pendingUltraMode = true;

        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("optimization_click", 2);
        activity.startActivity(intent);
        activity.finish();
    }
}
