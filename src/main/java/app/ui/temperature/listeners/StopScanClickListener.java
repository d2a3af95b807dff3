/*
 * Handles a tap on the temperature scan's stop control. It logs the attempt and shows a cancel
 * dialog built around the activity's progress timer. The tap itself does not stop anything;
 * whatever happens next is left to the dialog.
 */
package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.ui.dialog.TemperatureCancelDialog;

import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

public final class StopScanClickListener implements View.OnClickListener {
    public final TemperatureScanningActivity activity;

    public StopScanClickListener(TemperatureScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Analytics.logEvent("cool_try_stop");
        TemperatureCancelDialog cancelDialog = new TemperatureCancelDialog(activity.progressTimer);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The dialog is shown through the support fragment manager with a null tag.
        cancelDialog.show(fm, null);
    }
}
