/*
 * Runs on the UI thread when killing ends. It records the optimization time, asks PermissionHelper
 * for access, then opens OptimizationResultActivity with figures taken from this activity's
 * launching intent and finishes the animation.
 */
package app.boost.actions;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import app.AppPreferences;
import app.util.PermissionHelper;

import mobile.expert.app.ui.boost.OptimizationAnimationActivity;
import mobile.expert.app.ui.boost.OptimizationResultActivity;

public final class OptimizationFinishTask implements Runnable {
    public final CleaningProgressCallback host;

    public OptimizationFinishTask(CleaningProgressCallback host) {
        this.host = host;
    }

    @Override
    public final void run() {
        OptimizationAnimationActivity activity = this.host.activity;
        AppPreferences preferences = activity.prefs;
        SharedPreferences.Editor editor = preferences.editor;
        long currentTime = System.currentTimeMillis();
        editor.putLong("LONG_LAST_OPTIMIZATION_RAM", currentTime);
        // commit() writes synchronously, so the timestamp is stored before the screen changes.
        editor.commit();

        PermissionHelper.requestAccess(activity);

        Intent i = new Intent(activity, OptimizationResultActivity.class);
        List tasks = activity.getIntent().getStringArrayListExtra("tasks");
        // apps_amount is the number of entries in the tasks extra; mem_diff is passed through
        // unchanged, defaulting to 0.
        i.putExtra("apps_amount", tasks.size());
        long memDiff = activity.getIntent().getLongExtra("mem_diff", 0L);
        i.putExtra("mem_diff", memDiff);

        activity.startActivity(i);
        activity.finish();
    }
}
