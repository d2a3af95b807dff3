/*
 * Receives ProcessKillTask's per-app and completion callbacks and posts each one to the animation
 * activity's UI thread. Each killed app gets a CleaningProgressTask, and the end of the run gets
 * an OptimizationFinishTask.
 */
package app.boost.actions;

import android.content.pm.ApplicationInfo;

import j.a.a.boost.task.ProcessKillTask;

import java.util.ArrayList;

import mobile.expert.app.ui.boost.OptimizationAnimationActivity;

public class CleaningProgressCallback implements ProcessKillTask.KillCallback {
    public final OptimizationAnimationActivity activity;
    public final ArrayList apps;

    public CleaningProgressCallback(OptimizationAnimationActivity activity, ArrayList apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public void onAppKilled(ApplicationInfo info, int position) {
        // apps is passed along so the status line can show the total count.
        activity.runOnUiThread(new CleaningProgressTask(this, info, position, apps));
    }
    @Override
    public void onKillFinished() {
        this.activity.runOnUiThread(new OptimizationFinishTask(this));
    }

}
