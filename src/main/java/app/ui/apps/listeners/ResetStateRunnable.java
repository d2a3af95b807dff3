/*
 * Runnable that hides the fragment's sort picker; the sort-order listener posts it with a 500 ms
 * delay.
 */
package app.ui.apps.listeners;

import mobile.expert.app.ui.apps.AppsFragment;

public final class ResetStateRunnable implements Runnable {
    public final AppsFragment fragment;

    public ResetStateRunnable(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setSortPickerVisible(false);
    }
}
