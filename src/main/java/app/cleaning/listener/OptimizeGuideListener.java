/*
 * Click handler that logs an event, sets the static Analytics.fromOptimizeGuide flag and opens the
 * optimization scan for a result under request code 121.
 */
package app.cleaning.listener;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;

import java.util.Objects;

import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.cleaning.CleaningResultOptionsActivity;

public final class OptimizeGuideListener implements View.OnClickListener {
    public final CleaningResultOptionsActivity activity;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(activity);
        Analytics.logEvent("optimize_guide");
        Intent intent = new Intent(activity, OptimizationScanningActivity.class);
        Analytics.fromOptimizeGuide = true;
        // The result screen is not finished, so it stays alive to receive the outcome under
        // request code 121.
        activity.startActivityForResult(intent, 121);
    }

    public  OptimizeGuideListener(CleaningResultOptionsActivity activity){ 
        this.activity=activity;
    }
}
