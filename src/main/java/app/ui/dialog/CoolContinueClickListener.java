package app.ui.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import common.core.util.Analytics;

public final class CoolContinueClickListener implements View.OnClickListener {

    public final TemperatureCancelDialog dialog;

    public CoolContinueClickListener(TemperatureCancelDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Continue choice: logs the event and closes the dialog. The countdown timer is not touched.
     */
    @Override
    public final void onClick(View v) {
        DialogFragment dialog = this.dialog;
        Objects.requireNonNull(dialog);
        Analytics.logEvent("cool_continue");
        dialog.dismiss();
    }
}
