package e.f.d;

import android.app.Activity;
import android.app.Application;

import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the premium/ads SDK's singleton (PremiumHelper). No purchase is active unless a
 * test sets one; no ad, offer or rate dialog is ever shown, so each call goes straight on.
 */
public final class g_2 {

    public static final a a_4 = new a();
    public static volatile g_2 c_4;

    /** Rate helper over the configured values. */
    public final e.f.d.x.c.g_2 o_3;
    /** Exit-ad handler. */
    public final ExitHandler m = new ExitHandler();
    /** Purchase state: false (unpaid) unless a test sets it. */
    public boolean hasPurchase = false;

    public g_2(Application application, PremiumHelperConfiguration configuration, Object unused) {
        o_3 = new e.f.d.x.c.g_2(new e.f.d.u.Configuration(configuration.configMap), new f_2(application));
    }

    /** Finishes start-up; the stand-in has nothing to start. */
    public static void b(g_2 helper) {
    }

    /** Has an active purchase. */
    public boolean e() {
        return hasPurchase;
    }

    /** Skips the ad on the next app start; there is none. */
    public void f() {
    }

    /** Happy moment: no rate dialog and no ad, so the callback runs at once. */
    public void i(Activity activity, int rateDialogLayout, int delayMillis, Function0<Unit> callback) {
        if (callback != null) {
            callback.invoke();
        }
    }

    /** Interstitial: none loads, so the callback runs at once. */
    public void j(Activity activity, Function0<Unit> callback, boolean delayed) {
        if (callback != null) {
            callback.invoke();
        }
    }

    /** Companion: the singleton's accessor. */
    public static final class a {
        public g_2 a() {
            if (c_4 == null) {
                throw new IllegalStateException("PremiumHelper is not initialized");
            }
            return c_4;
        }
    }

    /** Exit ad shown on leaving the app: none, so leaving is always allowed. */
    public static final class ExitHandler {
        public boolean h(Activity activity) {
            return true;
        }
    }
}
