/*
 * Holds the context, the running apps and the kill callback it is built with, and logs once when
 * constructed; no method here acts on them.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.util.List;

import j.a.a.boost.task.ProcessKillTask;
import j.a.a.model.boost.RunningApp;

public class ProcessOptimizer {
    public final Context context;
    public final List<RunningApp> items;
    public final ProcessKillTask.KillCallback callback;

    public ProcessOptimizer(Context context, List<RunningApp> items, ProcessKillTask.KillCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        Log.d("ProcessOptimizer", "Initialized!");
    }
}
