/*
 * Logs the games event, stores mode 3 in the fragment's selectedMode and then calls applyMode; the
 * six mode-card listeners differ only in event name and mode number.
 */
package app.dashboard;

import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.ui.dashboard.DashboardSmartOptimizeFragment;

public final class SmartGamesClickListener implements View.OnClickListener{
    public final DashboardSmartOptimizeFragment fragment;
    public SmartGamesClickListener(DashboardSmartOptimizeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("smart_games");
        fragment.selectedMode = 3;
        fragment.applyMode();
    }
}
