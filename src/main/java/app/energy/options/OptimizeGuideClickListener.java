/*
 * Click handler for the optimize guide: it logs "optimize_guide", sets the static
 * Analytics.fromOptimizeGuide flag and opens OptimizationScanningActivity for a result.
 */
package app.energy.options;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.energy_options.EnergyOptionsDetailedResultActivity;

public final class OptimizeGuideClickListener implements View.OnClickListener {
    public final EnergyOptionsDetailedResultActivity activity;
    
    public OptimizeGuideClickListener(EnergyOptionsDetailedResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("optimize_guide");
        Intent intent = new Intent(activity, OptimizationScanningActivity.class);
        Analytics.fromOptimizeGuide = true;
        // The detailed result activity must check for request code 121 in onActivityResult to
        // recognize this return.
        activity.startActivityForResult(intent, 121);
    }
}
