/*
 * Completable source that stops, one by one in list order, each app in the optimizer's items. For
 * each app it first reports the app and its index through callback.onAppKilled, asks
 * ActivityManager to kill the package's background processes, then kills every process in a
 * snapshot taken at the start that belongs to the package. A 200 ms pause separates apps. After
 * the last app it calls onKillFinished and completes the emitter.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import j.a.a.model.boost.RunningApp;

public final class ProcessOptimizeRunner implements CompletableOnSubscribe {
    public final ProcessOptimizer optimizerState;

    public ProcessOptimizeRunner(ProcessOptimizer optimizer) {
        this.optimizerState = optimizer;
    }

    @Override
    public final void subscribe(CompletableEmitter emitter) {
        ProcessOptimizer optimizer = this.optimizerState;
        ActivityManager activityManager = (ActivityManager) optimizer.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Taken once before the loop, so processes started while the loop runs are never matched.
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        Log.d("ProcessOptimizer", "Found all bg processed " + runningApps.toString());
        int i = 0;
        while (true) {
            if (i < optimizer.items.size()) {
                RunningApp app = optimizer.items.get(i);
                Log.d("ProcessOptimizer", "optimizing " + app.applicationInfo.packageName + "...");
                // The callback hears about the app before any kill is attempted.
                optimizer.callback.onAppKilled(app.applicationInfo, i);
                activityManager.killBackgroundProcesses(app.applicationInfo.packageName);
                try {
                    for (ActivityManager.RunningAppProcessInfo process : runningApps) {
                        // The app's own processes: its main one and those with a ":" suffix,
                        // e.g. ":remote".
                        if (process.processName.equals(app.applicationInfo.packageName) || process.processName.startsWith(app.applicationInfo.packageName + ":")) {
                            // Sends signal 9 (SIGKILL) to the pid, then calls killProcess on the
                            // same pid.
                            android.os.Process.sendSignal(process.pid, 9);
                            android.os.Process.killProcess(process.pid);
                            Log.d("ProcessOptimizer", "Sent kill signal to " + app.applicationInfo.packageName);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while killing is only printed; the loop goes on to the pause and
                    // the next app.
                    e.printStackTrace();
                }
                try {
                    // With five apps the run takes at least 5 × 200 = 1000 ms.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    // Disposed: the remaining apps are left alone.
                    return;
                } catch (IllegalArgumentException e) {
                    // Printed only; the loop still moves to the next app.
                    e.printStackTrace();
                }
                i += 1;
            } else {
                // Also reached at once when items is empty, so onKillFinished fires even when
                // nothing was stopped.
                optimizer.callback.onKillFinished();
                Log.d("ProcessOptimizer", "optimizing completed!");
                // Complete the emitter unless it has already been disposed
                emitter.onComplete();
                return;
            }
        }
    }
}
