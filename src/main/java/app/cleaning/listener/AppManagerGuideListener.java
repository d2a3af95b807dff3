/*
 * Click handler on the cleaning result screen that logs an analytics event, then restarts the main
 * screen in a fresh task with an optimization_click extra of 4 and closes the result screen.
 */
package app.cleaning.listener;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;

import java.util.Objects;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.cleaning.CleaningResultOptionsActivity;

public final class AppManagerGuideListener implements View.OnClickListener {
    public final CleaningResultOptionsActivity activity;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(activity);
        Analytics.logEvent("app_manager_guide");
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task first, so the main screen starts alone
        // and back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("optimization_click", 4);
        activity.startActivity(intent);
        activity.finish();
    }

    public AppManagerGuideListener(CleaningResultOptionsActivity activity){ 
        this.activity=activity;
    }
}
