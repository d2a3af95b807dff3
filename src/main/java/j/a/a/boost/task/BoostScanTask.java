/*
 * Builds the list of apps shown on the optimization screen off the main thread, then fills that
 * screen with it. doInBackground takes every app from Analytics.loadUsageApps when usage-stats
 * access is granted; otherwise it takes a random 5 to 9 of the installed non-system apps. It marks
 * each app selected and sums its memory into totalSize. onPostExecute runs on the main thread: it
 * drops apps boosted in the last 30 minutes from the list and from the total, prunes matched
 * entries from the stored boosted-apps list, and pushes the total and the list into the screen
 * through the callback. totalSize is carried across both phases.
 */
package j.a.a.boost.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import app.AppPreferences;
import j.a.a.model.boost.BoostedApp;
import j.a.a.model.boost.RunningApp;
import app.boost.actions.RunningAppsAdapter;
import app.boost.actions.OptimizationSettingsCallback;
import app.util.BoostedAppsStore;
import app.util.PermissionHelper;
import app.util.StartCtaProvider;

import common.core.util.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public class BoostScanTask extends AsyncTask<Void, Void, ArrayList<RunningApp>> {
    public final BoostedAppsStore appStorage;
    /**
     * onPostExecute casts this to OptimizationSettingsCallback without a check and drives that
     * callback's activity, so any other implementation fails there; null skips every screen
     * update.
     */
    public ScanCallback callback;
    public Context context;
    public PackageManager packageManager;
    /**
     * Summed in doInBackground; onPostExecute takes out the recently boosted apps it removes, so
     * it covers the listed apps.
     */
    public long totalSize = 0;

    /**
     * Has no methods; results reach the screen only through the cast in onPostExecute.
     */
    public interface ScanCallback {
    }

    /**
     * The package manager and the BoostedAppsStore are taken from the context up front; the
     * context itself is kept for the permission check and for building each RunningApp.
     */
    public BoostScanTask(Context context, ScanCallback callback) {
        this.context = context;
        this.appStorage = new BoostedAppsStore(context);
        this.callback = callback;
        this.packageManager = context.getPackageManager();
    }

    @Override // android.os.AsyncTask
    public ArrayList<RunningApp> doInBackground(Void... voidArr) {
        ArrayList<RunningApp> arrayList;
        // With usage-stats access, every app returned by loadUsageApps is listed, with no
        // filtering and no cap on the count.
        if (OptimizationSettingsActivity.hasUsageStatsPermission(this.context)) {
            arrayList = new ArrayList<>();
            Iterator<ApplicationInfo> it = Analytics.loadUsageApps(this.context).iterator();
            while (it.hasNext()) {
                RunningApp runningApp = new RunningApp(this.context, it.next());
                runningApp.selected = true;
                arrayList.add(runningApp);
            }
        } else {
            // Without that access, the candidates come from the installed packages and are then
            // cut down to a random sample.
            ArrayList arrayList2 = new ArrayList();
            Iterator<ApplicationInfo> it2 = this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA).iterator();
            while (it2.hasNext()) {
                ApplicationInfo next = it2.next();
                if ((next.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    try {
                        // Updated system apps are skipped too, and so are packages whose name
                        // contains this app's own package name.
                        if (!next.packageName.contains(this.context.getPackageName()) && (next.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                            RunningApp runningApp2 = new RunningApp(this.context, next);
                            runningApp2.selected = true;
                            arrayList2.add(runningApp2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            List shuffledApps = new ArrayList(arrayList2);
            // Shuffling a copy and then taking the first N gives a random sample with no repeats.
            Collections.shuffle(shuffledApps);
            int size = shuffledApps.size();
            // keep a random number of 5 to 9 apps
            int nextInt = new Random().nextInt(5) + 5;
            // Fewer candidates than the drawn count means all of them are taken: 3 candidates and
            // a draw of 7 give 3, and 0 candidates give an empty list.
            if (size <= nextInt) {
                nextInt = size;
            }
            arrayList = new ArrayList<>(shuffledApps.subList(0, nextInt));
        }
        // totalSize is added to and never reset here, so the figure is right only for a single run
        // of this instance; each memory value comes from the RunningApp constructor.
        Iterator<RunningApp> it3 = arrayList.iterator();
        while (it3.hasNext()) {
            this.totalSize += it3.next().memory;
        }
        return arrayList;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(ArrayList<RunningApp> apps) {
        boolean recentlyBoosted;
        ArrayList<BoostedApp> loadBoostedApps = this.appStorage.loadBoostedApps();
        // An empty store skips both the filtering and the save.
        if (!loadBoostedApps.isEmpty()) {
            Iterator<RunningApp> it = apps.iterator();
            while (it.hasNext()) {
                RunningApp next = it.next();
                String str = next.applicationInfo.packageName;
                Iterator<BoostedApp> it2 = loadBoostedApps.iterator();
                // an app boosted within the last 30 minutes is left out
                while (true) {
                    if (!it2.hasNext()) {
                        recentlyBoosted = false;
                        break;
                    }
                    BoostedApp next2 = it2.next();
                    // 1800000 ms is 30 minutes: a boost 10 minutes ago (600000 ms) removes the
                    // app, while one 40 minutes ago keeps it listed.
                    if (next2.packageName.equals(next.applicationInfo.packageName) && System.currentTimeMillis() - next2.boostTime.longValue() < 1800000) {
                        recentlyBoosted = true;
                        break;
                    }
                }
                if (recentlyBoosted) {
                    // Removing through the iterator keeps the outer loop valid; the app's memory
                    // was already counted in doInBackground, so it is taken back out of the total.
                    it.remove();
                    this.totalSize -= next.memory;
                } else {
                    // A listed app removes only the first stored entry with its package name.
                    // Entries for apps absent from this scan, and entries that caused a removal
                    // above, are kept.
                    Iterator<BoostedApp> it3 = loadBoostedApps.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        } else if (it3.next().packageName.equals(str)) {
                            it3.remove();
                            break;
                        }
                    }
                }
            }
            // The pruned list is written back even when nothing was removed.
            this.appStorage.saveBoostedApps(loadBoostedApps);
        }
        ScanCallback scanCallback = this.callback;
        if (scanCallback != null) {
            long total = this.totalSize;
            OptimizationSettingsCallback optimizationSettingsCallback = (OptimizationSettingsCallback) scanCallback;
            OptimizationSettingsActivity optimizationSettingsActivity = optimizationSettingsCallback.activity;
            // selectedSize starts at the full total, and the number and the unit are shown in two
            // separate text views.
            optimizationSettingsActivity.selectedSize = total;
            optimizationSettingsActivity.totalSizeText.setText(Analytics.formatSizeNumber(total));
            optimizationSettingsCallback.activity.totalTypeText.setText(Analytics.formatSizeUnit(total));
            optimizationSettingsCallback.activity.updateSelectedMemory();
            if (apps.isEmpty()) {
                // An empty list switches the screen to its already-optimized state, asks for
                // usage-stats access and stores the current time under cta_pref_boost.
                PermissionHelper.requestUsageStats(optimizationSettingsCallback.activity);
                optimizationSettingsCallback.activity.alreadyOptimizedText.setVisibility(View.VISIBLE);
                optimizationSettingsCallback.activity.emptyIcon.setVisibility(View.VISIBLE);
                optimizationSettingsCallback.activity.appsList.setVisibility(View.GONE);
                optimizationSettingsCallback.activity.totalTypeText.setVisibility(View.INVISIBLE);
                optimizationSettingsCallback.activity.totalSizeText.setVisibility(View.INVISIBLE);
                optimizationSettingsCallback.activity.runningAppsLayout.setVisibility(View.INVISIBLE);
                optimizationSettingsCallback.activity.mainScreenButton.setVisibility(View.VISIBLE);
                optimizationSettingsCallback.activity.checkboxAll.setVisibility(View.GONE);
                optimizationSettingsCallback.activity.permissionButton.setVisibility(View.GONE);
                optimizationSettingsCallback.activity.boostButton.setVisibility(View.GONE);
                StartCtaProvider.DataHolder holder = StartCtaProvider.DataHolder.create(optimizationSettingsCallback.activity);
                long currentTimeMillis = System.currentTimeMillis();
                AppPreferences preferences = holder.preferences;
                preferences.editor.putLong("cta_pref_boost", currentTimeMillis);
                preferences.editor.commit();
            } else {
                optimizationSettingsCallback.activity.emptyIcon.setVisibility(View.GONE);
                optimizationSettingsCallback.activity.appsList.setVisibility(View.VISIBLE);
                optimizationSettingsCallback.activity.alreadyOptimizedText.setVisibility(View.GONE);
                optimizationSettingsCallback.activity.totalTypeText.setVisibility(View.VISIBLE);
                optimizationSettingsCallback.activity.totalSizeText.setVisibility(View.VISIBLE);
                optimizationSettingsCallback.activity.runningAppsLayout.setVisibility(View.VISIBLE);
                optimizationSettingsCallback.activity.mainScreenButton.setVisibility(View.GONE);
                optimizationSettingsCallback.activity.checkboxAll.setVisibility(View.VISIBLE);
                // The permission button is left to updatePermissionState here rather than set
                // directly.
                optimizationSettingsCallback.activity.updatePermissionState();
                optimizationSettingsCallback.activity.boostButton.setVisibility(View.VISIBLE);
            }
            // The adapter is refilled only for a non-empty list; after an empty scan it keeps its
            // earlier items behind the hidden list.
            if (!apps.isEmpty()) {
                RunningAppsAdapter boostAdapter = optimizationSettingsCallback.activity.adapter;
                // Clearing before addAll replaces the adapter's contents instead of appending to
                // them.
                boostAdapter.items.clear();
                boostAdapter.items.addAll(apps);
                // tell the adapter's observers that the data changed
                boostAdapter.notifyDataSetChanged();
                boostAdapter.updateSummary();
            }
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
    }
}
