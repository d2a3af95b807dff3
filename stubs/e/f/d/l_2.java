package e.f.d;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Stand-in for the premium/ads SDK's "after the rate dialog" action on exit: leaves when allowed. */
public final class l_2 implements Function0<Unit> {

    public final Activity activity;
    public final g_2 helper;

    public l_2(Activity activity, g_2 helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public Unit invoke() {
        if (helper.m.h(activity)) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }
}
