package app.ui.settings.listeners;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.ui.settings.SettingsFragment;

/**
 * The fragment's Wi-Fi button. It toggles directly before API 29 and opens the system panel from
 * API 29 on.
 */
public final class WifiToggleFragmentListener implements View.OnClickListener {
  @NonNull public final SettingsFragment fragment;

  public WifiToggleFragmentListener(@NonNull SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("wifi");
    // Android 10+ no longer lets apps toggle Wi-Fi, so open the system panel instead
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      // Connected Wi-Fi is turned off and any other state is
      // turned on.
      if (fragment.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
        fragment.wifiManager.setWifiEnabled(false);
      } else {
        fragment.wifiManager.setWifiEnabled(true);
      }
    } else {
      PermissionHelper.stopBackgroundTask();
      try {
        fragment.startActivity(new Intent(Settings.Panel.ACTION_WIFI));
      } catch (Exception e) {
        // the settings panel may be missing on some devices
      }
    }
  }
}
