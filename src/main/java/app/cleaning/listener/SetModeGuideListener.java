/*
 * Click handler that logs an event, sets the static Analytics.pendingUltraMode flag and restarts
 * the main screen in a cleared task with an optimization_click extra of 2, then closes the result
 * screen.
 */
package app.cleaning.listener;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;

import java.util.Objects;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.cleaning.CleaningResultOptionsActivity;

public final class SetModeGuideListener implements View.OnClickListener {
    public final CleaningResultOptionsActivity activity;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(activity);
        Analytics.logEvent("set_mode_guide");
        // Set before the launch, so the flag is already true when the main screen starts; nothing
        // here resets it.
        Analytics.pendingUltraMode = true;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("optimization_click", 2);
        activity.startActivity(intent);
        activity.finish();
    }

    public SetModeGuideListener(CleaningResultOptionsActivity activity){
        this.activity=activity;
    }
}
