package app.boost.actions;

import android.view.View;

import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public final class SettingsActionClickListener implements View.OnClickListener {
    public final OptimizationSettingsActivity activity;

    public SettingsActionClickListener(OptimizationSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * The action button calls startBoost, so the button's logic stays in the activity.
     */
    @Override
    public final void onClick(View it) {
        this.activity.startBoost();
    }
}
