/*
 * Click handler that posts a fragment result to the dialog's parent fragment manager under
 * CleaningScanFragment's simple name, then dismisses the dialog. The result sets saf_permission
 * and saf_is_launched to true; the second key is the one that separates it from
 * SafDismissClickListener.
 */
package j.a.a.cleaning.saf;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class SafLaunchClickListener implements View.OnClickListener {
    public final SafPermissionDialog dialog;

    public SafLaunchClickListener(SafPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The manager is fetched before dismiss, because getParentFragmentManager throws once the
        // fragment is no longer attached to one.
        FragmentManager parentFragmentManager = dialog.getParentFragmentManager();
        String simpleName = CleaningScanFragment.class.getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putBoolean("saf_permission", true);
        bundle.putBoolean("saf_is_launched", true);
        parentFragmentManager.setFragmentResult(simpleName, bundle);
        dialog.dismiss();
    }
}
