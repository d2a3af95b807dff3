/*
 * Click handler for the clean guide entry on the detailed result screen: it logs a "clean_guide"
 * event and opens MainActivity with an optimization_click extra of 7.
 */
package app.energy.options;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.energy_options.EnergyOptionsDetailedResultActivity;

public final class CleanGuideClickListener implements View.OnClickListener {
    public final EnergyOptionsDetailedResultActivity activity;
    
    public CleanGuideClickListener(EnergyOptionsDetailedResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("clean_guide");
        Intent intent = new Intent(activity, MainActivity.class);
        // The value 7 sets this route apart from the 4 that OptimizationShortcutClickListener
        // sends under the same key.
        intent.putExtra("optimization_click", 7);
        activity.startActivity(intent);
    }
}
