package e.f.d.x.c;

import android.app.Activity;

import e.f.d.f_2;
import e.f.d.l_2;
import e.f.d.u.Configuration;

/**
 * Stand-in for the premium/ads SDK's rate helper. The SDK's rate dialog is not rebuilt: asking
 * for it goes straight on with the action meant for after it.
 */
public final class g_2 {

    public final Configuration b;
    public final f_2 c;

    public g_2(Configuration configuration, f_2 preferences) {
        b = configuration;
        c = preferences;
    }

    public void c(Activity activity, l_2 afterRating) {
        afterRating.invoke();
    }

    /** Rate mode. */
    public enum b_2 {
        NONE, ALL, VALIDATE_INTENT
    }
}
