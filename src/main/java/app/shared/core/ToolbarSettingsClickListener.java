/*
 * On each tap, calls PermissionHelper.requestUsageStats with MainActivity, then starts
 * SettingsActivity from it.
 */
package app.shared.core;

import android.content.Intent;
import android.view.View;

import app.util.PermissionHelper;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.settings.SettingsActivity;

/**
 * The toolbar's settings button: opens the settings screen, like the start screen's settings tile.
 */
public final class ToolbarSettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ToolbarSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The settings screen starts right after, on every tap, with no check of what this call
        // did.
        PermissionHelper.requestUsageStats(activity);
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
