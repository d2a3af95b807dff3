package e.f.d.x.d;

import android.app.Activity;

/** Stand-in for the premium/ads SDK's premium offer screen: no offer is shown. */
public final class e_2 {

    public static final a a_4 = new a();

    /** Companion: opens the offer; the stand-in has none to show. */
    public static final class a {
        public void a(Activity activity, String source, int theme) {
        }
    }
}
