/*
 * Handles the secondary control of the detailed result screen by calling openMainScreen, so it
 * behaves exactly like ResultPrimaryClickListener.
 */
package app.energy.options;

import android.view.View;

import mobile.expert.app.ui.energy_options.EnergyOptionsDetailedResultActivity;

public final class ResultSecondaryClickListener implements View.OnClickListener {
    public final EnergyOptionsDetailedResultActivity activity;
    
    public ResultSecondaryClickListener(EnergyOptionsDetailedResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.openMainScreen();
    }
}
