/*
 * Stores the Long total it is invoked with in the activity's selectedSize and asks the activity to
 * redraw it.
 */
package app.boost.actions;

import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public final class SelectedSizeUpdateCallback implements kotlin.jvm.functions.Function1 {
    public final OptimizationSettingsActivity activity;

    public SelectedSizeUpdateCallback(OptimizationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        // p1 must be a Long. It is stored before updateSelectedMemory, so the refresh reads the
        // new value.
        activity.selectedSize = (Long) p1;
        activity.updateSelectedMemory();
        // Unit.INSTANCE is what a Kotlin caller of a Unit-returning function expects.
        return kotlin.Unit.INSTANCE;
    }
}
