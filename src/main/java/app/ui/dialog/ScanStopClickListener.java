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

    /**
     * Stop choice: requests usage-stats access, logs the event, then opens MainActivity. A null
     * dialog fails at the first call.
     */
    @Override
    public final void onClick(View v) {
        ScanCancelDialog dialog = this.dialog;
        PermissionHelper.requestUsageStats(dialog.getActivity());
        Analytics.logEvent("ram_stop_scan");
        Intent iMain = new Intent(dialog.getContext(), MainActivity.class);
        iMain.addFlags(268468224);
        dialog.startActivity(iMain);
        dialog.dismiss();
    }
}
