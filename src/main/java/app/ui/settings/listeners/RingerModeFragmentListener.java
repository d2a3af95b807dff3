package app.ui.settings.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.ui.settings.SettingsFragment;

/**
 * The fragment's sound button. It changes the ringer mode when Do Not Disturb access is granted,
 * otherwise it opens that access screen.
 */
public final class RingerModeFragmentListener implements View.OnClickListener {
  @NonNull public final SettingsFragment fragment;

  public RingerModeFragmentListener(@NonNull SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("sound");
    // The silent state is recorded before toggleMute runs.
    fragment.muted = fragment.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    try {
      if (fragment.notificationManager.isNotificationPolicyAccessGranted()) {
        fragment.toggleMute();
      } else {
        try {
          PermissionHelper.stopBackgroundTask();
          // Request code 11 marks the return from the access screen.
          fragment.startActivityForResult(
              new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 11);
        } catch (ActivityNotFoundException e) {
          // the settings screen may be missing on some devices
        }
      }
    } catch (SecurityException e) {
      // ringer mode changes may be refused by the system
    }
    // Block repeated taps for a short moment
    fragment.handler = new Handler();
    // Runs on every tap, whichever branch was taken, so taps within 500 ms of each other are
    // dropped.
    fragment.muteButton.setClickable(false);
    ReenableClickRunnable runnable = new ReenableClickRunnable(fragment);
    // The Handler is created on the click thread, so the re-enable runs there after 500 ms.
    fragment.handler.postDelayed(runnable, 500L);
  }
}
