/*
 * Logs the shopping event, stores mode 4 in the fragment's selectedMode and then calls applyMode,
 * matching the other mode-card listeners except for name and number.
 */
package app.dashboard;

import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardSmartOptimizeFragment;

public final class SmartShoppingClickListener implements View.OnClickListener{
    public final DashboardSmartOptimizeFragment fragment;
    public SmartShoppingClickListener(DashboardSmartOptimizeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("smart_shopping");
        fragment.selectedMode = 4;
        fragment.applyMode();
    }
}
