/*
 * "Stop" button of the scan cancel dialog. It asks for usage-stats access, logs the choice, and
 * starts MainActivity in a fresh task before closing.
 */
package app.ui.dialog;

import android.content.Intent;
import android.view.View;

import app.util.PermissionHelper;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;

public final class ScanStopClickListener implements View.OnClickListener {

    public final ScanCancelDialog dialog;

    public ScanStopClickListener(ScanCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PermissionHelper.requestUsageStats(dialog.getActivity());
        Analytics.logEvent("ram_stop_scan");
        Intent intent = new Intent(dialog.getContext(), MainActivity.class);
        // CLEAR_TASK with NEW_TASK leaves MainActivity as the task's only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialog.startActivity(intent);
        dialog.dismiss();
    }
}
