/*
 * Holds one DashboardFragment and calls its setExtremeMode on every click, whichever view was
 * clicked, so one instance can be set on several views.
 */
package app.dashboard;

import android.view.View;

import mobile.expert.app.ui.dashboard.DashboardFragment;

public final class ExtremeModeClickListener implements View.OnClickListener{
    public final DashboardFragment fragment;
    public ExtremeModeClickListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // Each dashboard mode card has its own listener; this one selects extreme mode.
        fragment.setExtremeMode();
    }
}
