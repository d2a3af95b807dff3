package app.ui.settings.listeners;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import mobile.expert.app.ui.settings.SettingsActivity;

/**
 * Turns Wi-Fi on or off from the activity on older releases, and opens the system panel on newer
 * ones.
 */
public final class WifiToggleListener implements View.OnClickListener {
  @NonNull public final SettingsActivity activity;

  public WifiToggleListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    // Android 10+ no longer lets apps toggle Wi-Fi, so open the system panel instead
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      // Enabled but not connected counts as off, so the tap enables
      // it again.
      activity.wifiManager.setWifiEnabled(
          !activity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());
    } else {
      PermissionHelper.stopBackgroundTask();
      try {
        activity.startActivity(new Intent(Settings.Panel.ACTION_WIFI));
      } catch (Exception e) {
        // the settings panel may be missing on some devices
      }
    }
  }
}
