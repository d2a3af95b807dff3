/*
 * Runs on the UI thread after the kill task reports completion. It records the finish time under
 * last_energy_opt, opens the result screen and closes the optimize activity.
 */
package app.energy.options;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import app.AppPreferences;

import mobile.expert.app.ui.energy_options.EnergyOptionsResultActivity;

public final class OptimizeFinishRunnable implements Runnable {
    public final OptimizeCallback host;
    
    public OptimizeFinishRunnable(OptimizeCallback host) {
        this.host = host;
    }
    
    @Override
    public final void run() {
        Activity activity = host.activity;
        AppPreferences prefs = new AppPreferences(activity);
        long curTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.editor;
        editor.putLong("last_energy_opt", curTime);
        // commit writes synchronously, so the timestamp is stored before the result screen is
        // started.
        editor.commit();
        activity.startActivity(new Intent(activity, EnergyOptionsResultActivity.class));
        // Finishing removes the optimize screen from the back stack, so Back from the result
        // screen does not return to it.
        activity.finish();
    }
}
