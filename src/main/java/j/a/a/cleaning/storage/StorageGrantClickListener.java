/*
 * Click handler that posts a fragment result under CleaningScanFragment's simple name through the
 * dialog's parent fragment manager, then dismisses the dialog. The bundle sets storage_permission
 * to true and storage_permission_is_launched to true. A receiver registered for that name gets the
 * bundle.
 */
package j.a.a.cleaning.storage;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class StorageGrantClickListener implements View.OnClickListener {
    public final StoragePermissionDialog dialog;

    public StorageGrantClickListener(StoragePermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The manager is fetched before dismiss, because getParentFragmentManager throws once the
        // fragment is no longer attached.
        FragmentManager parentFragmentManager = dialog.getParentFragmentManager();
        String simpleName = CleaningScanFragment.class.getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putBoolean("storage_permission", true);
        // True marks the grant path. StorageCloseClickListener sends false for the same key.
        bundle.putBoolean("storage_permission_is_launched", true);
        parentFragmentManager.setFragmentResult(simpleName, bundle);
        dialog.dismiss();
    }
}
