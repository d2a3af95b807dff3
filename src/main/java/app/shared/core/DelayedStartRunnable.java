/*
 * Asks the held context to start BatteryTempService when run; the activity and context come from
 * the constructor and nothing is returned.
 */
package app.shared.core;

import android.content.Context;
import android.content.Intent;

import mobile.expert.app.MainActivity;
import mobile.expert.app.services.BatteryTempService;

/**
 * Posted by MainActivity 10 s after it is created: makes sure the battery service runs, also when
 * the main screen was opened without the splash. Like the app's other service starts, a refused
 * start (the app already in the background) is ignored.
 */
public final class DelayedStartRunnable implements Runnable {
    public final MainActivity activity;
    public final Context context;

    public DelayedStartRunnable(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Starting a service that already runs only hands it another start request, so
            // repeated posts do not make a second instance.
            context.startService(new Intent(context, BatteryTempService.class));
        } catch (IllegalStateException ignored) {
        }
    }
}
