/*
 * "Continue" button of the RAM cleaning cancel dialog: logs the choice and closes, leaving the
 * task running.
 */
package app.ui.dialog;

import android.view.View;

import common.core.util.Analytics;

public final class RamContinueClickListener implements View.OnClickListener {

    public final RamCleaningCancelDialog dialog;

    public RamContinueClickListener(RamCleaningCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Analytics.logEvent("ram_continue_clean");
        dialog.dismiss();
    }
}
