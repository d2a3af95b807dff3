/*
 * Handles PermissionDialog's allow tap by passing the dialog's type to its listener and then
 * dismissing the dialog.
 */
package app.ui.permission;

import common.core.util.Analytics;

import android.view.View;

import mobile.expert.app.R;

public final class PermissionAllowClickListener implements View.OnClickListener {
    public final PermissionDialog dialog;
    public PermissionAllowClickListener(final PermissionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // Only the cleaning prompt logs this extra event. The label is compared by value with the
        // current resource string.
        if (dialog.label.equals(dialog.getString(R.string.cleaning))) {
            Analytics.logEvent("access_clean_window");
        }
        if (dialog.listener != null) {
            dialog.listener.onAllow(dialog.type);
        }
        dialog.dismiss();
    }
}
