/*
 * Returns from the result options screen to MainActivity after logging boost_resultopt_gomain,
 * passing no extras.
 */
package app.boost.actions;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.boost.OptimizationResultOptionsActivity;

public final class GoMainClickListener implements View.OnClickListener {
    public final OptimizationResultOptionsActivity activity;

    public GoMainClickListener(OptimizationResultOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Analytics.logEvent("boost_resultopt_gomain");
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task, so MainActivity becomes its only
        // activity; finish() then ends this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
