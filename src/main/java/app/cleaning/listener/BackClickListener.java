/*
 * Click handler that logs a back-button analytics event and then defers to the result screen's own
 * onBackPressed, so the on-screen arrow behaves like the system back key.
 */
package app.cleaning.listener;

import android.view.View;

import common.core.util.Analytics;

import java.util.Objects;

import mobile.expert.app.ui.cleaning.CleaningResultOptionsActivity;

public final class BackClickListener implements View.OnClickListener {
    public final CleaningResultOptionsActivity activity;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(activity);
        Analytics.logEvent("clean_resultopt_scr_back");
        activity.onBackPressed();
    }

   public BackClickListener(CleaningResultOptionsActivity activity){
    this.activity=activity;
   }
}
