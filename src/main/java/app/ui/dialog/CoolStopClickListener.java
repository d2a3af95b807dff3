/*
 * "Stop" button of the temperature cancel dialog. It logs the choice, cancels the dialog's timer,
 * asks for usage-stats access, and starts MainActivity in a fresh task before closing.
 */
package app.ui.dialog;

import android.content.Intent;
import android.view.View;

import app.util.PermissionHelper;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;

public final class CoolStopClickListener implements View.OnClickListener {

    public final TemperatureCancelDialog dialog;

    public CoolStopClickListener(TemperatureCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Analytics.logEvent("cool_stop");
        // Requires the dialog's timer to be set, as it is when the one-argument constructor is
        // used.
        dialog.timer.cancel();
        PermissionHelper.requestUsageStats(dialog.getActivity());
        Intent intent = new Intent(dialog.getContext(), MainActivity.class);
        // CLEAR_TASK with NEW_TASK drops the existing task, so MainActivity becomes its only
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialog.startActivity(intent);
        dialog.dismiss();
    }
}
