/*
 * Handles the overlay prompt's allow tap. It stops a background task, opens the system screen for
 * this app's draw-over-other-apps permission, then dismisses the prompt.
 */
package app.ui.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.util.PermissionHelper;

public final class OverlaySettingsClickListener implements View.OnClickListener {
    public final OverlayPermissionDialog dialog;
    public OverlaySettingsClickListener(final OverlayPermissionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        PermissionHelper.stopBackgroundTask();
        // The package: URI opens the overlay settings for this app only, not the list of all apps.
        dialog.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + dialog.requireActivity().getPackageName())));
        dialog.dismiss();
    }
}
