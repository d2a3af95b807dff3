/*
 * Click handler that logs the tap and opens the system data roaming settings from the settings
 * fragment. If the launch throws, the exception is swallowed and the tap does nothing.
 */
package app.ui.settings.listeners;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.ui.settings.SettingsFragment;

public final class DataRoamingFragmentListener implements View.OnClickListener {
  @NonNull public final SettingsFragment fragment;

  public DataRoamingFragmentListener(@NonNull SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View view) {
    // Stopped before the app hands off to the settings screen.
    PermissionHelper.stopBackgroundTask();
    Analytics.logEvent("mobile_network");
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
    try {
      fragment.startActivity(intent);
    } catch (Exception e) {
      // the settings screen may be missing on some devices
    }
  }
}
