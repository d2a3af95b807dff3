package e.f.d;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the premium/ads SDK's own preferences. */
public final class f_2 {

    public final SharedPreferences preferences;

    public f_2(Context context) {
        preferences = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE);
    }
}
