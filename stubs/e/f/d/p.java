package e.f.d;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Stand-in for the premium/ads SDK's "show an interstitial" action: none loads, so it shows nothing. */
public final class p implements Function0<Unit> {

    public p(g_2 helper) {
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
