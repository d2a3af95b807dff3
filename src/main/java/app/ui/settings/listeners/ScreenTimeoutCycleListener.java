/*
 * Works on SettingsActivity's timeoutOptions and screenOffTimeout. Each tap logs "block"; then,
 * with write-settings access, it applies the next option through setScreenTimeout and stores it,
 * and without access it opens the system page where the user can grant it. The activity owns all
 * state; the listener only reads and writes its fields.
 */
package app.ui.settings.listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import java.util.List;

import mobile.expert.app.ui.settings.SettingsActivity;

/**
 * Cycles the screen-off timeout through the activity's option list, or asks for write-settings access
 * first.
 */
public final class ScreenTimeoutCycleListener implements View.OnClickListener {
  @NonNull public final SettingsActivity activity;

  public ScreenTimeoutCycleListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    // Comes before the access check, so each tap is logged whichever branch follows.
    Analytics.logEvent("block");
    // Writing the system timeout needs the user-granted WRITE_SETTINGS access.
    if (Settings.System.canWrite(activity)) {
      // Step to the next level, wrapping back to the first one
      if (activity.timeoutOptions.contains(activity.screenOffTimeout)
          && activity.timeoutOptions.indexOf(activity.screenOffTimeout) < 6) {
        // The list must hold at least seven entries. With seven levels, index 5 steps to 6, and
        // index 6 or an unlisted level goes back to index 0.
        List<Integer> levels = activity.timeoutOptions;
        activity.setScreenTimeout(levels.get(levels.indexOf(activity.screenOffTimeout) + 1).intValue());
        List<Integer> currentLevels = activity.timeoutOptions;
        // Runs after setScreenTimeout, while screenOffTimeout still holds the old value, so this
        // lookup finds the same next entry.
        activity.screenOffTimeout =
            currentLevels.get(currentLevels.indexOf(activity.screenOffTimeout) + 1).intValue();
      } else {
        // setScreenTimeout gets the first option before the field is reset to it; an empty list
        // makes get(0) throw.
        activity.setScreenTimeout(activity.timeoutOptions.get(0).intValue());
        activity.screenOffTimeout = activity.timeoutOptions.get(0).intValue();
      }
    } else {
      // Runs only when access is missing, before the system page is opened.
      PermissionHelper.stopBackgroundTask();
      try {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI opens the access page for this app rather than the general list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity handles the action, the catch leaves the tap with only stopBackgroundTask
        // done.
        activity.startActivity(intent);
      } catch (Exception e) {
        // the settings screen may be missing on some devices
      }
    }
  }
}
