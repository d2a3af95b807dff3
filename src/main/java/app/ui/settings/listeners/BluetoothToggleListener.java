/*
 * Activity version of the Bluetooth button handler: it logs the tap and shows a toast when the
 * device has no adapter. Otherwise it disables an enabled adapter or asks the system to enable it.
 * On API 31 and later both directions first need the BLUETOOTH_CONNECT runtime permission. Without
 * it, the permission rationale is shown through the activity's permissionRequester instead.
 */
package app.ui.settings.listeners;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.R;
import mobile.expert.app.ui.settings.SettingsActivity;

public final class BluetoothToggleListener implements View.OnClickListener {
  @NonNull public final SettingsActivity activity;

  public BluetoothToggleListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("bluetooth");
    BluetoothAdapter adapter = activity.bluetoothAdapter;
    if (adapter == null) {
      Toast.makeText(activity.getApplicationContext(),
          activity.getString(R.string.bluetooth_not_supported), Toast.LENGTH_SHORT).show();
    } else if (adapter.isEnabled()) {
      // Disabling needs BLUETOOTH_CONNECT from API 31 on. Below API 31 that permission does not
      // exist, so it goes ahead at once.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
          || PermissionHelper.hasPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)) {
        activity.bluetoothAdapter.disable();
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // The follow-up passed here only returns null from invoke, so this listener takes no
        // further step once the rationale is handled.
        PermissionHelper.showPermissionRationale(activity, activity.permissionRequester,
            DisableBluetoothPermissionCallback.INSTANCE);
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // Android 12+ needs BLUETOOTH_CONNECT before asking to enable the adapter
      if (PermissionHelper.hasPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)) {
        PermissionHelper.stopBackgroundTask();
        // Request code 1 comes back in the activity's onActivityResult once the user answers the
        // system dialog.
        activity.startActivityForResult(
            new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
      } else {
        PermissionHelper.showPermissionRationale(activity, activity.permissionRequester,
            EnableBluetoothPermissionCallback.INSTANCE);
      }
    } else {
      // Below API 31 no runtime permission guards the enable request.
      PermissionHelper.stopBackgroundTask();
      activity.startActivityForResult(
          new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }
  }
}
