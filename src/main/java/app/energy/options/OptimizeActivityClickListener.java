/*
 * Forwards a click on the optimize screen to EnergyOptionsOptimizeActivity.showExitDialog; the
 * listener holds no logic beyond its activity reference.
 */
package app.energy.options;

import android.view.View;

import mobile.expert.app.ui.energy_options.EnergyOptionsOptimizeActivity;

public final class OptimizeActivityClickListener implements View.OnClickListener {
    public final EnergyOptionsOptimizeActivity activity;
    
    public OptimizeActivityClickListener(EnergyOptionsOptimizeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.showExitDialog();
    }
}
