/*
 * Dialog fragment that inflates the storage permission layout. It hands itself to a grant listener
 * on the positive button and a close listener on the close icon, and those listeners send the
 * answer and dismiss it.
 */
package j.a.a.cleaning.storage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.DialogStoragePermissionBinding;
import mobile.expert.app.R;

/**
 * Asks for storage access before the junk scan. Its buttons answer CleaningScanFragment through a
 * fragment result: grant opens the system screen, close shows the deny dialog.
 */
public class StoragePermissionDialog extends DialogFragment {
    /**
     * Differs from SafPermissionDialog.REQUEST_CODE, which is 101.
     */
    public static final int REQUEST_CODE = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not cancelable, so back or an outside tap never closes it without a result being sent.
        setCancelable(false);
        DialogStoragePermissionBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_storage_permission, container, false);
        binding.btnPositive.setOnClickListener(new StorageGrantClickListener(this));
        binding.ivClose.setOnClickListener(new StorageCloseClickListener(this));
        return binding.getRoot();
    }
}
