/*
 * Dialog fragment that inflates the SAF permission layout and attaches a listener object to each
 * of its three controls. Each listener is handed this dialog, so it can post a result to the
 * dialog's parent and dismiss it.
 */
package j.a.a.cleaning.saf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.DialogSafBinding;
import mobile.expert.app.R;

/**
 * Asks (API 30+) for access to the Android/data folder through the system folder picker. Its
 * buttons answer CleaningScanFragment through a fragment result: allow opens the picker, the
 * others show the deny dialog.
 */
public class SafPermissionDialog extends DialogFragment {
    /**
     * Differs from StoragePermissionDialog.REQUEST_CODE, which is 100.
     */
    public static final int REQUEST_CODE = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set to not cancelable so that back and outside taps do nothing, and the dialog ends only
        // through one of its controls.
        setCancelable(false);
        DialogSafBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_saf_permission, container, false);
        binding.btnPositive.setOnClickListener(new SafLaunchClickListener(this));
        binding.btnNegative.setOnClickListener(new SafDismissClickListener(this));
        binding.ivClose.setOnClickListener(new SafCloseClickListener(this));
        return binding.getRoot();
    }
}
