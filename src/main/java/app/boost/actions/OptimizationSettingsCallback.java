/*
 * Ties a BoostScanTask scan callback to one OptimizationSettingsActivity, which it holds in a
 * public final field.
 */
package app.boost.actions;

import j.a.a.boost.task.BoostScanTask;
import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public final class OptimizationSettingsCallback implements BoostScanTask.ScanCallback {
    public final OptimizationSettingsActivity activity;

    public OptimizationSettingsCallback(OptimizationSettingsActivity activity) {
        this.activity = activity;
    }

}
