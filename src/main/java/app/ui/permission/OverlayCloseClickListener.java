/*
 * Closes the overlay permission dialog when its close image is tapped, by calling dismiss on the
 * dialog this listener was built with.
 */
package app.ui.permission;

import android.view.View;

public final class OverlayCloseClickListener implements View.OnClickListener {
    public final OverlayPermissionDialog dialog;
    public OverlayCloseClickListener(final OverlayPermissionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }
}
