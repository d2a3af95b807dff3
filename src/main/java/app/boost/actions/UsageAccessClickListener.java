/*
 * Opens the system usage access settings screen through Settings.ACTION_USAGE_ACCESS_SETTINGS,
 * leaving the settings activity on the back stack so the user returns to it with back.
 */
package app.boost.actions;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public final class UsageAccessClickListener implements View.OnClickListener {
    public final OptimizationSettingsActivity activity;

    public UsageAccessClickListener(OptimizationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        this.activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}
