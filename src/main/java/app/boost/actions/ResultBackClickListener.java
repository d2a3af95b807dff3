/*
 * Handles the result screen's back control by recording an analytics event before handing control
 * to the activity's openResultOptions, so navigation stays in one activity method.
 */
package app.boost.actions;

import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.boost.OptimizationResultActivity;

public final class ResultBackClickListener implements View.OnClickListener {
    public final OptimizationResultActivity activity;

    public ResultBackClickListener(OptimizationResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // Logs boost_result_scr_back first, then leaves through openResultOptions, just like the
        // close button.
        Analytics.logEvent("boost_result_scr_back");
        activity.openResultOptions();
    }
}
