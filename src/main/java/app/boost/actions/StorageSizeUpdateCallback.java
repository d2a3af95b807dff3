package app.boost.actions;

import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public final class StorageSizeUpdateCallback implements h.o.b.l_2 {
    public final OptimizationSettingsActivity activity;

    public StorageSizeUpdateCallback(OptimizationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        OptimizationSettingsActivity activity = this.activity;
        // p1 must be a Long. It is stored before refreshUsage, so the refresh reads the new value.
        activity.usageTime = (Long) p1;
        activity.refreshUsage();
        return h.k_2.a;
    }
}
