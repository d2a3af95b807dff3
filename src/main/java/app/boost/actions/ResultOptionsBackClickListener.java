/*
 * Handles back on the result options screen. It logs boost_resultopt_scr_back, restarts
 * MainActivity as the only activity of a new task with no extras, and finishes the options screen.
 */
package app.boost.actions;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.boost.OptimizationResultOptionsActivity;

public final class ResultOptionsBackClickListener implements View.OnClickListener {
    public final OptimizationResultOptionsActivity activity;

    public ResultOptionsBackClickListener(OptimizationResultOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Analytics.logEvent("boost_resultopt_scr_back");

        Intent intent = new Intent(activity, MainActivity.class);
        // Clearing the task means back from MainActivity does not return to the boost screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
