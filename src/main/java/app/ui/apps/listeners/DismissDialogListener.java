/*
 * Dialog button listener that tells the fragment's adapter its data changed and then dismisses the
 * dialog; the uninstall action uses it for the no-selection message.
 */
package app.ui.apps.listeners;

import android.content.DialogInterface;

import mobile.expert.app.ui.apps.AppsFragment;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final AppsFragment fragment;

    public DismissDialogListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.adapter.notifyDataSetChanged();
        dialogInterface.dismiss();
    }
}
