/*
 * Activity counterpart of the fragment roaming handler: it logs the tap, stops the background task
 * and opens the system data roaming settings, ignoring any exception the launch throws.
 */
package app.ui.settings.listeners;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.ui.settings.SettingsActivity;

public final class DataRoamingListener implements View.OnClickListener {
  @NonNull public final SettingsActivity activity;

  public DataRoamingListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("mobile_network");
    PermissionHelper.stopBackgroundTask();
    try {
      Intent intent = new Intent();
      intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
      // Any exception from the launch, not just a missing screen, ends the click with no message
      // to the user.
      activity.startActivity(intent);
    } catch (Exception e) {
      // the settings screen may be missing on some devices
    }
  }
}
