/*
 * Click handler for the settings fragment's Bluetooth button. It logs the tap, then turns the
 * adapter off or asks the system to turn it on, using the adapter and button the fragment holds. A
 * null adapter means the device has no Bluetooth, and a toast says so.
 */
package app.ui.settings.listeners;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import mobile.expert.app.R;
import mobile.expert.app.ui.settings.SettingsFragment;

public final class BluetoothToggleFragmentListener implements View.OnClickListener {
  @NonNull public final SettingsFragment fragment;

  public BluetoothToggleFragmentListener(@NonNull SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("bluetooth");
    BluetoothAdapter adapter = fragment.bluetoothAdapter;
    if (adapter == null) {
      Toast.makeText(fragment.getActivity().getApplicationContext(),
          fragment.getString(R.string.bluetooth_not_supported), Toast.LENGTH_SHORT).show();
    } else if (adapter.isEnabled()) {
      fragment.bluetoothAdapter.disable();
      ImageButton button = fragment.bluetoothButton;
      Resources resources = fragment.getResources();
      // The button's icon and grey circle background change right after disable is called, not
      // once the adapter reports it is off.
      button.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_bluetooth, null));
      fragment.bluetoothButton.setBackground(ResourcesCompat.getDrawable(
          fragment.getResources(), R.drawable.custom_button_circle_grey_full, null));
    } else {
      PermissionHelper.stopBackgroundTask();
      // The user's answer comes back through the fragment's onActivityResult with request code 1.
      fragment.startActivityForResult(
          new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }
  }
}
