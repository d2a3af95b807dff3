/*
 * Reports the app's foreground and background transitions as analytics events; the observer holds
 * no state of its own.
 */
package mobile.expert.app.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import common.core.util.Analytics;

/**
 * Watches the whole app's lifecycle (ProcessLifecycleOwner) and logs when it comes to the
 * foreground and when it goes to the background.
 */
public class LifecycleEventSender implements DefaultLifecycleObserver {

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // With the process-wide owner this fires when the first activity starts, not once per
        // activity, so each visit to the foreground logs one event.
        Analytics.logEvent("app_foreground");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        Analytics.logEvent("app_background");
    }
}
