package app.ui.permission;

import android.view.View;

public final class PermissionCloseClickListener implements View.OnClickListener {
    public final PermissionDialog dialog;
    public PermissionCloseClickListener(final PermissionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // Reports onClose, not onPermissionCancel, then dismisses. A null listener only skips the callback.
        if (dialog.listener != null) {
            dialog.listener.onClose();
        }
        dialog.dismiss();
    }
}
