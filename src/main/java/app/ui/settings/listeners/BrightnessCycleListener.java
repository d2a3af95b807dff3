package app.ui.settings.listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.analytics.events.Analytics;

import java.util.List;

import mobile.expert.app.ui.settings.SettingsActivity;

/**
 * Cycles screen brightness through the activity's level list, or asks for write-settings access
 * first.
 */
public final class BrightnessCycleListener implements View.OnClickListener {
  @NonNull public final SettingsActivity activity;

  public BrightnessCycleListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("block");
    // Writing system brightness needs the user-granted WRITE_SETTINGS access.
    if (Settings.System.canWrite(activity)) {
      // Step to the next level, wrapping back to the first one
      if (activity.brightnessLevels.contains(activity.brightnessLevel)
          && activity.brightnessLevels.indexOf(activity.brightnessLevel) < 6) {
        // The list must hold at least seven entries. With seven levels, index 5 steps to 6, and
        // index 6 or an unlisted level goes back to index 0.
        List<Integer> levels = activity.brightnessLevels;
        activity.setBrightness(levels.get(levels.indexOf(activity.brightnessLevel) + 1).intValue());
        List<Integer> currentLevels = activity.brightnessLevels;
        // Runs after setBrightness, while brightnessLevel still holds the old value, so this
        // lookup finds the same next entry.
        activity.brightnessLevel =
            currentLevels.get(currentLevels.indexOf(activity.brightnessLevel) + 1).intValue();
      } else {
        activity.setBrightness(activity.brightnessLevels.get(0).intValue());
        activity.brightnessLevel = activity.brightnessLevels.get(0).intValue();
      }
    } else {
      PermissionHelper.markExternalLaunch();
      try {
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        // The package URI opens the access page for this app rather than the general list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
      } catch (Exception e) {
        // the settings screen may be missing on some devices
      }
    }
  }
}
