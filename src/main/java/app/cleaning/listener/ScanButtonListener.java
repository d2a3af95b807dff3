/*
 * Click handler for the clean button that logs an event, then starts cleaning only if the fragment
 * reports checked items, and otherwise shows a long toast.
 */
package app.cleaning.listener;

import android.view.View;
import android.widget.Toast;

import common.core.util.Analytics;

import java.util.Objects;

import mobile.expert.app.R;
import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class ScanButtonListener implements View.OnClickListener {
    public final CleaningScanFragment fragment;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(fragment);
        Analytics.logEvent("clean_settings_scr_go");
        if (!fragment.hasCheckedItems()) {
            // requireContext throws if the fragment is not attached, so the toast needs an
            // attached fragment.
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.cleaning_toast_unchecked_alert), Toast.LENGTH_LONG).show();
        } else {
            fragment.startCleaning();
        }
    }

    public ScanButtonListener(CleaningScanFragment fragmentVal) {
        this.fragment = fragmentVal;
    }
}
