/*
 * Sends a click on the result screen's primary control to openMainScreen on
 * EnergyOptionsDetailedResultActivity, the same call ResultSecondaryClickListener makes.
 */
package app.energy.options;

import android.view.View;

import mobile.expert.app.ui.energy_options.EnergyOptionsDetailedResultActivity;

public final class ResultPrimaryClickListener implements View.OnClickListener {
    public final EnergyOptionsDetailedResultActivity activity;
    
    public ResultPrimaryClickListener(EnergyOptionsDetailedResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.openMainScreen();
    }
}
