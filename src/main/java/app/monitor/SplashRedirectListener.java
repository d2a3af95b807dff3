/*
 * Click listener that logs a "clear_window_go" analytics event, opens the splash activity with a
 * "type" extra of 6, and then cancels the hosting dialog.
 */
package app.monitor;

import common.core.util.Analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import mobile.expert.app.ui.splash.SplashActivity;

public final class SplashRedirectListener implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;

    public SplashRedirectListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logEvent("clear_window_go");
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets the launch work from a non-activity context; CLEAR_TOP removes any
        // activities above an existing splash instance in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", 6);
        context.startActivity(intent);
        dialog.cancel();
    }
}
