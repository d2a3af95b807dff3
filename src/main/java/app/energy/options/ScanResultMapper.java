package app.energy.options;

import j.a.a.model.boost.BoostedApp;
import app.energy.options.model.EnergyItem;

import kotlin.jvm.functions.Function1;

/**
 * Turns a checked item into a boost record stamped with the current time.
 */
public final class ScanResultMapper implements Function1 {
    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static final ScanResultMapper INSTANCE = new ScanResultMapper();
    
    @Override
    public final Object invoke(Object obj) {
        EnergyItem it = (EnergyItem) obj;
        // The subtitle carries the package name.
        return new BoostedApp(it.subtitle, System.currentTimeMillis());
    }
}
