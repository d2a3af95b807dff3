/*
 * Click handler that logs the tap, stops the background task and opens the system location source
 * settings from the settings fragment.
 */
package app.ui.settings.listeners;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.ui.settings.SettingsFragment;

public final class LocationSettingsFragmentListener implements View.OnClickListener {
  @NonNull public final SettingsFragment fragment;

  public LocationSettingsFragmentListener(@NonNull SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("gps");
    PermissionHelper.stopBackgroundTask();
    try {
      // When no activity resolves this intent, startActivity throws and the catch turns the tap
      // into a no-op.
      fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    } catch (Exception e) {
      // the settings screen may be missing on some devices
    }
  }
}
