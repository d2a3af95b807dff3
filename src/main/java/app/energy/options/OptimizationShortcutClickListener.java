/*
 * Click handler that returns to MainActivity carrying an optimization_click extra of 4, without
 * logging any analytics event.
 */
package app.energy.options;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.energy_options.EnergyOptionsDetailedResultActivity;

public final class OptimizationShortcutClickListener implements View.OnClickListener {
    public final EnergyOptionsDetailedResultActivity activity;
    
    public OptimizationShortcutClickListener(EnergyOptionsDetailedResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CleanGuideClickListener uses the same key with 7; only the value tells the two entry
        // points apart.
        intent.putExtra("optimization_click", 4);
        activity.startActivity(intent);
    }
}
