/*
 * Logs the messengers event, stores mode 2 in the fragment's selectedMode and then calls
 * applyMode, matching the other mode-card listeners except for name and number.
 */
package app.dashboard;

import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardSmartOptimizeFragment;

public final class SmartMessengerClickListener implements View.OnClickListener{
    public final DashboardSmartOptimizeFragment fragment;
    public SmartMessengerClickListener(DashboardSmartOptimizeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("smart_messangers");
        fragment.selectedMode = 2;
        fragment.applyMode();
    }
}
