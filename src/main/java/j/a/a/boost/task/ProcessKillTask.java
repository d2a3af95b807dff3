/*
 * Kills the background processes of a list of packages off the main thread and records each
 * package as boosted. For each package in order, it reports the app and its index to the callback,
 * asks ActivityManager to kill that package's background processes, waits 200 ms and appends a
 * BoostedApp stamped with the current time. The list is saved once after the loop, including after
 * cancellation. onAppKilled therefore runs on the background thread and onKillFinished on the main
 * thread. When the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
 * onKillFinished is not sent.
 */
package j.a.a.boost.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import j.a.a.model.boost.BoostedApp;
import app.util.BoostedAppsStore;

import java.util.ArrayList;
import java.util.List;

public class ProcessKillTask extends AsyncTask<Void, Void, Void> {
    public final BoostedAppsStore appStorage;
    public ActivityManager activityManager;
    /**
     * doInBackground calls this without a null check, so it must be set before the task runs; only
     * onPostExecute tolerates null.
     */
    public KillCallback callback;
    public List<String> packageNames;
    public PackageManager packageManager;

    public interface KillCallback {
        void onAppKilled(ApplicationInfo applicationInfo, int position);

        void onKillFinished();
    }

    public ProcessKillTask(Context context, List<String> list, KillCallback killCallback) {
        this.appStorage = new BoostedAppsStore(context);
        this.packageNames = list;
        this.packageManager = context.getPackageManager();
        this.callback = killCallback;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override // android.os.AsyncTask
    public Void doInBackground(Void... voidArr) {
        ApplicationInfo applicationInfo;
        // New records are appended to the stored list, so earlier entries, including ones for the
        // same package, remain.
        ArrayList<BoostedApp> loadBoostedApps = this.appStorage.loadBoostedApps();
        // cancel(true) (the Stop button) ends the loop before the next package.
        for (int i = 0; i < this.packageNames.size() && !isCancelled(); i++) {
            String packageName = this.packageNames.get(i);
            try {
                // An unknown package is printed and not reported to the callback, but it still
                // gets a kill request and a boost record.
                applicationInfo = this.packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                applicationInfo = null;
            }
            if (applicationInfo != null) {
                this.callback.onAppKilled(applicationInfo, i);
            }
            this.activityManager.killBackgroundProcesses(packageName);
            try {
                // The 200 ms pause applies to every package, so 10 packages take at least 2 s. An
                // interruption is logged; the loop then ends if the task was cancelled.
                Thread.sleep(200);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            loadBoostedApps.add(new BoostedApp(packageName, System.currentTimeMillis()));
        }
        // A single save after the loop means a crash partway through keeps none of this run's
        // records.
        this.appStorage.saveBoostedApps(loadBoostedApps);
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Void result) {
        KillCallback killCallback = this.callback;
        if (killCallback != null) {
            killCallback.onKillFinished();
        }
    }
}
