/*
 * Click handler that calls PermissionHelper.requestUsageStats for the result screen, then restarts
 * the main screen in a cleared task and closes the result screen.
 */
package app.cleaning.listener;

import android.content.Intent;
import android.view.View;

import app.util.PermissionHelper;

import java.util.Objects;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.cleaning.CleaningResultOptionsActivity;

public final class MainReturnListener implements View.OnClickListener {
    public final CleaningResultOptionsActivity activity;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(activity);
        // Called while the activity is still alive, before the new task starts and before finish.
        PermissionHelper.requestUsageStats(activity);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public MainReturnListener(CleaningResultOptionsActivity activity){ 
        this.activity=activity;
    }
}
