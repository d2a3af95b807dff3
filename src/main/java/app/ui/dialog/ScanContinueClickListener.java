package app.ui.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import common.core.util.Analytics;

public final class ScanContinueClickListener implements View.OnClickListener {

    public final ScanCancelDialog dialog;

    public ScanContinueClickListener(ScanCancelDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Continue choice: logs the event and only closes the dialog. The scan itself is not touched.
     */
    @Override
    public final void onClick(View v) {
        DialogFragment dialog = this.dialog;
        Objects.requireNonNull(dialog);
        Analytics.logEvent("ram_continue_scan");
        dialog.dismiss();
    }
}
