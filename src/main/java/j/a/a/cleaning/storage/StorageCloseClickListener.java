/*
 * Turns a tap on the storage dialog's close icon into a fragment result for the listener
 * registered on the parent FragmentManager under CleaningScanFragment's simple name. The bundle
 * marks the permission step as answered but not launched.
 */
package j.a.a.cleaning.storage;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

/**
 * Storage dialog handler. It reports storage_permission true to CleaningScanFragment through the
 * parent FragmentManager, then dismisses the dialog.
 */
public final class StorageCloseClickListener implements View.OnClickListener {
    /**
     * The dialog that supplies the parent FragmentManager and is dismissed after the result is
     * set.
     */
    public final StoragePermissionDialog dialog;

    public StorageCloseClickListener(StoragePermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentManager parentFragmentManager = dialog.getParentFragmentManager();
        String simpleName = CleaningScanFragment.class.getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putBoolean("storage_permission", true);
        // Only StorageGrantClickListener sends storage_permission_is_launched true. This path
        // reports not launched.
        bundle.putBoolean("storage_permission_is_launched", false);
        parentFragmentManager.setFragmentResult(simpleName, bundle);
        dialog.dismiss();
    }
}
