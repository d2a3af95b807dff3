/*
 * "Continue" button of the scan cancel dialog: logs the choice and closes.
 */
package app.ui.dialog;

import android.view.View;

import common.core.util.Analytics;

public final class ScanContinueClickListener implements View.OnClickListener {

    public final ScanCancelDialog dialog;

    public ScanContinueClickListener(ScanCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Analytics.logEvent("ram_continue_scan");
        dialog.dismiss();
    }
}
