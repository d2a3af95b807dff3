/*
 * Forwards a tap on the scanning screen's back control to the activity's onBackPressed, giving it
 * the same behavior as the system back key.
 */
package app.boost.actions;

import android.view.View;

import mobile.expert.app.ui.boost.OptimizationScanningActivity;

public final class ScanningBackClickListener implements View.OnClickListener {
    public final OptimizationScanningActivity activity;

    public ScanningBackClickListener(OptimizationScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        this.activity.onBackPressed();
    }
}
