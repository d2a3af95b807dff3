package app.ui.settings.listeners;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;

/**
 * Follow-up given to PermissionHelper.showPermissionRationale when asking to disable Bluetooth.
 */
public final class DisableBluetoothPermissionCallback implements Function0<Object> {
  public static final DisableBluetoothPermissionCallback INSTANCE =
      new DisableBluetoothPermissionCallback();

  /**
   * Does nothing and returns null.
   */
  @Override @Nullable public final Object invoke() {
    return null;
  }
}
