/*
 * Receives progress from ProcessKillTask and moves each event onto the activity's UI thread. Each
 * killed app posts a ProgressTextUpdater and completion posts an OptimizeFinishRunnable; both read
 * the activity through this object.
 */
package app.energy.options;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

import j.a.a.boost.task.ProcessKillTask.KillCallback;
import mobile.expert.app.ui.energy_options.EnergyOptionsOptimizeActivity;

public class OptimizeCallback implements KillCallback {
    public final EnergyOptionsOptimizeActivity activity;
    public final ArrayList items;
    
    public OptimizeCallback(EnergyOptionsOptimizeActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public void onAppKilled(ApplicationInfo killedApp, int position) {
        // killedApp is not used; only the position and the size of items reach the progress text.
        this.activity.runOnUiThread(new ProgressTextUpdater(this, position, this.items));
    }
    
    @Override
    public void onKillFinished() {
        this.activity.runOnUiThread(new OptimizeFinishRunnable(this));
    }
}
