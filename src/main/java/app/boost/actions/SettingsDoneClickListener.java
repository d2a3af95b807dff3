/*
 * Leaves the optimization settings screen by calling PermissionHelper.requestUsageStats, then
 * restarting MainActivity as the only activity of a new task and finishing the settings activity.
 */
package app.boost.actions;

import android.content.Intent;
import android.view.View;

import app.util.PermissionHelper;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public final class SettingsDoneClickListener implements View.OnClickListener {
    public final OptimizationSettingsActivity activity;

    public SettingsDoneClickListener(OptimizationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // Called before navigation, with the settings activity as its context.
        PermissionHelper.requestUsageStats(activity);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
