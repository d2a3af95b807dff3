/*
 * Runnable that writes the fragment's total junk size into its number and unit labels, skipping
 * the update while the fragment's resumed flag is false so no views are touched after it stops.
 */
package app.cleaning.listener;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

import common.core.util.Analytics;

public final class UpdateSizeTask implements Runnable {
    public final CleaningScanFragment.ScanListener owner;

    @Override
    public final void run() {
        if (owner.fragment.resumed) {
            owner.fragment.junkSizeText.setText(Analytics.formatSizeNumber(owner.fragment.totalJunkSize));
            owner.fragment.typeText.setText(Analytics.formatSizeUnit(owner.fragment.totalJunkSize));
        }
    }

    public UpdateSizeTask(CleaningScanFragment.ScanListener ownerVal) {
        this.owner = ownerVal;
    }
}
