/*
 * Handles a tap on the SAF dialog's close icon. It posts a fragment result to the dialog's parent
 * FragmentManager under CleaningScanFragment's simple name, with saf_permission true and
 * saf_is_launched false, and then dismisses the dialog.
 */
package j.a.a.cleaning.saf;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

/**
 * Sends exactly the same bundle as SafDismissClickListener. A receiver cannot tell these two
 * buttons apart.
 */
public final class SafCloseClickListener implements View.OnClickListener {
    /**
     * The dialog that supplies the parent FragmentManager and is dismissed once the result is set.
     */
    public final SafPermissionDialog dialog;

    public SafCloseClickListener(SafPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The manager comes from the dialog, so the result lands on the FragmentManager that shows
        // it, and only a listener registered there under the same key gets the bundle.
        FragmentManager parentFragmentManager = dialog.getParentFragmentManager();
        String simpleName = CleaningScanFragment.class.getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putBoolean("saf_permission", true);
        // Launched is false, so the receiver treats this as a non-launch outcome.
        bundle.putBoolean("saf_is_launched", false);
        // The key is the CleaningScanFragment simple name, the same key every SAF and storage
        // listener uses.
        parentFragmentManager.setFragmentResult(simpleName, bundle);
        dialog.dismiss();
    }
}
