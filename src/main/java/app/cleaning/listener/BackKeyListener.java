/*
 * Key listener for the scan fragment that turns a back-key press into a confirmation dialog: the
 * scan dialog while a scan is pending, otherwise the clean dialog.
 */
package app.cleaning.listener;

import android.view.KeyEvent;
import android.view.View;

import java.util.Objects;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class BackKeyListener implements View.OnKeyListener {
    public final CleaningScanFragment fragment;

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled;
        Objects.requireNonNull(fragment);
        // Only ACTION_DOWN is acted on, so one press opens one dialog rather than a second on key
        // release; every other event returns false and reaches default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragment.scanPending) {
                fragment.showScanDialog();
            } else {
                fragment.showCleanDialog();
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public BackKeyListener(CleaningScanFragment fragmentVal) {
        this.fragment = fragmentVal;
    }
}
