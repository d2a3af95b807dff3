/*
 * Click handler for the activity's sound button. It logs the tap and records whether the ringer is
 * silent right now. It then either applies the mute change or sends the user to grant notification
 * policy access.
 */
package app.ui.settings.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.ui.settings.SettingsActivity;

public final class RingerModeListener implements View.OnClickListener {
  @NonNull public final SettingsActivity activity;

  public RingerModeListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("sound");
    // The flag is set before the change, so it holds the
    // state being left.
    activity.muted = activity.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    try {
      if (activity.notificationManager.isNotificationPolicyAccessGranted()) {
        // Example: a silent ringer gives muted true, and applyMute receives that true together
        // with the activity's audio manager.
        activity.applyMute(activity.audioManager, activity.muted);
      } else {
        try {
          PermissionHelper.stopBackgroundTask();
          activity.startActivityForResult(
              new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 11);
        } catch (ActivityNotFoundException e) {
          // the settings screen may be missing on some devices
        }
      }
    } catch (SecurityException e) {
      // A refused ringer change is only printed as a stack trace, and muted keeps the value set
      // above.
      e.printStackTrace();
    }
  }
}
