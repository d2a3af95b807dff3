/*
 * "Continue" button of the temperature cancel dialog: logs the choice and closes, without touching
 * the dialog's timer.
 */
package app.ui.dialog;

import android.view.View;

import common.core.util.Analytics;

public final class CoolContinueClickListener implements View.OnClickListener {

    public final TemperatureCancelDialog dialog;

    public CoolContinueClickListener(TemperatureCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Analytics.logEvent("cool_continue");
        dialog.dismiss();
    }
}
