/*
 * Click handler that logs an event, sets the shared Analytics.fromCoolCpuGuide flag and restarts
 * the main screen in a cleared task with a type extra of 3, then closes the result screen.
 */
package app.cleaning.listener;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;

import java.util.Objects;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.cleaning.CleaningResultOptionsActivity;

public final class CoolCpuGuideListener implements View.OnClickListener {
    public final CleaningResultOptionsActivity activity;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(activity);
        Analytics.logEvent("cool_cpu_guide");
        // Static state set before the launch, so it is already true when the main screen starts.
        Analytics.fromCoolCpuGuide = true;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", 3);
        activity.startActivity(intent);
        activity.finish();
    }

    public CoolCpuGuideListener(CleaningResultOptionsActivity activity){ 
        this.activity=activity;
    }
}
