package e.f.d;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Stand-in for the premium/ads SDK's helpers: "run on the next activity" and a preference read. */
public final class r {

    /** "Run on the next activity": the actions given here show nothing, so it runs them at once. */
    public static void a(Activity activity, Function0<Unit> action) {
        action.invoke();
    }

    /** Reads a string from the SDK's preferences. */
    public static String c(f_2 preferences, String key, String defaultValue) {
        return preferences.preferences.getString(key, defaultValue);
    }
}
