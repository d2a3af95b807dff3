package e.f.d;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Stand-in for the premium/ads SDK's delayed happy-moment action: no ad or dialog, so it shows nothing. */
public final class n_2 implements Function0<Unit> {

    public n_2(g_2 helper, int delayMillis) {
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
