/*
 * Same flow as the fragment's location handler, launched from the settings activity: log, stop the
 * background task, open the location source settings.
 */
package app.ui.settings.listeners;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.ui.settings.SettingsActivity;

public final class LocationSettingsListener implements View.OnClickListener {
  @NonNull public final SettingsActivity activity;

  public LocationSettingsListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("gps");
    PermissionHelper.stopBackgroundTask();
    try {
      // A launch failure of any kind is swallowed, so the user sees nothing happen.
      activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    } catch (Exception e) {
      // the settings screen may be missing on some devices
    }
  }
}
