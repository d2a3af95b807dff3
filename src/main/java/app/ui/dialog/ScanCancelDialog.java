/*
 * Cancel dialog shown during scanning. It holds no state, so, unlike the RAM and temperature
 * dialogs, it does not close itself after re-creation. Back press and the stop button both ask for
 * usage-stats access and go to MainActivity. The continue button only closes.
 */
package app.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.util.PermissionHelper;

import mobile.expert.app.R;

public class ScanCancelDialog extends BaseCleaningDialogFragment {
    /**
     * Back press: requests usage-stats access, returns to the main screen with the base class
     * flags, and closes.
     */
    public void onCancel() {
        PermissionHelper.requestUsageStats(getActivity());
        startMainActivity();
        dismiss();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_cancel, container, false);
        // Transparent window without a title, requested before the view is placed in the dialog.
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        TextView tvDescription = (TextView) v.findViewById(R.id.description);
        Button exit = (Button) v.findViewById(R.id.exit);
        TextView clean = (TextView) v.findViewById(R.id.clean);
        // Same layout as the other cancel dialogs. Here the exit view continues scanning and the
        // clean view stops it.
        tvDescription.setText(getString(R.string.optimization_scanning_cancel));
        exit.setText(getString(R.string.cancel));
        clean.setText(getString(R.string.stop));
        exit.setOnClickListener(new ScanContinueClickListener(this));
        clean.setOnClickListener(new ScanStopClickListener(this));
        return v;
    }

    public void onResume() {
        super.onResume();
        // Fixed popup width, height fitted to the content. The dialog window must exist.
        int width = this.getResources().getDimensionPixelSize(R.dimen.popup_width);
        this.getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
