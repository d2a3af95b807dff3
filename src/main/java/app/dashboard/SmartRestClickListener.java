/*
 * Logs the rest event, stores mode 6 in the fragment's selectedMode and then calls applyMode; the
 * field is assigned before the call in every mode-card listener.
 */
package app.dashboard;

import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardSmartOptimizeFragment;

public final class SmartRestClickListener implements View.OnClickListener{
    public final DashboardSmartOptimizeFragment fragment;
    public SmartRestClickListener(DashboardSmartOptimizeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("smart_rest");
        fragment.selectedMode = 6;
        fragment.applyMode();
    }
}
