/*
 * Logs the social networks event, stores mode 1 in the fragment's selectedMode and then calls
 * applyMode; numbers 1 to 6 are spread across the six mode-card listeners.
 */
package app.dashboard;

import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardSmartOptimizeFragment;

/* Click listeners for mode cards*/

public final class SmartSocialClickListener implements View.OnClickListener{
    public final DashboardSmartOptimizeFragment fragment;
    public SmartSocialClickListener(DashboardSmartOptimizeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("smart_socnetworks");
        fragment.selectedMode = 1;
        fragment.applyMode();
    }
}
