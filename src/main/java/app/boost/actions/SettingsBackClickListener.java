/*
 * Forwards a tap on the settings screen's back control to the activity's onBackPressed, matching
 * the system back key's behavior.
 */
package app.boost.actions;

import android.view.View;

import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public final class SettingsBackClickListener implements View.OnClickListener {
    public final OptimizationSettingsActivity activity;

    public SettingsBackClickListener(OptimizationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        this.activity.onBackPressed();
    }
}
