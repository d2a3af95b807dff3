package e.f.d;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Stand-in for the premium/ads SDK's helpers: "run on the next activity" and a preference read. */
public final class r {

    /** Runs the action once the next activity other than this one starts. */
    public static void a(Activity activity, Function0<Unit> action) {
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity started) {
                if (started != activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    action.invoke();
                }
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Reads a string from the SDK's preferences. */
    public static String c(f_2 preferences, String key, String defaultValue) {
        return preferences.preferences.getString(key, defaultValue);
    }
}
