/*
 * Click handler that opens the scan fragment's clean dialog, as BackKeyListener does when no scan
 * is pending.
 */
package app.cleaning.listener;

import android.view.View;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class ScanBackListener implements View.OnClickListener {
    public final CleaningScanFragment fragment;

    @Override
    public final void onClick(View v) {
        this.fragment.showCleanDialog();
    }

    public ScanBackListener(CleaningScanFragment fragmentVal) {
        this.fragment = fragmentVal;
    }
}
