package app.ui.settings.listeners;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;

/**
 * Follow-up given to PermissionHelper.showPermissionRationale when asking to enable Bluetooth.
 */
public final class EnableBluetoothPermissionCallback implements Function0<Object> {
  public static final EnableBluetoothPermissionCallback INSTANCE = new EnableBluetoothPermissionCallback();

  /**
   * Does nothing and returns null.
   */
  @Override @Nullable public final Object invoke() {
    return null;
  }
}
