/*
 * Click handler that opens the scan fragment's scan dialog, the same one the back key shows while
 * a scan is pending.
 */
package app.cleaning.listener;

import android.view.View;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class ScanStopListener implements View.OnClickListener {
    public final CleaningScanFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.showScanDialog();
    }

    public ScanStopListener(CleaningScanFragment fragmentVal) {
        this.fragment = fragmentVal;
    }
}
