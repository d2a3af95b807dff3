/*
 * Coordinates a storage scan made of six background stages. startScan launches each stage on an
 * I/O thread. A matching action on the main thread then sets that stage's done flag and calls
 * finishIfDone, which saves totalSize and calls onComplete once all six flags are true. The stage
 * tasks share this object's results list and totalSize and report progress through CleanListener.
 * cancelAll disposes every stage subscription and zeroes the counters, while buildEntry sums a
 * package's folders into an AppItem.
 */
package app.util;

import common.core.util.Analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import app.AppPreferences;
import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;
import app.storage.usage.AppCacheSizeTask;
import app.storage.usage.AppDataSizeTask;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class CleanManager {
    public Context context;
    /**
     * One of the six stage flags that finishIfDone requires to be true before it calls onComplete.
     */
    public boolean applicationDataDone;
    public boolean residualFilesDone;
    public boolean appCacheDone;
    public boolean bigVideoDone;
    public boolean oldApkDone;
    public CleanListener listener;
    /**
     * Passed in by the caller; stage tasks append one BoostSession to it for each stage that found
     * data.
     */
    public ArrayList<BoostSession> results;
    /**
     * Sum of the bytes found by the stages. It is updated from several I/O threads and saved by
     * finishIfDone.
     */
    public long totalSize;
    public boolean dataAppDone;
    public AppPreferences statsStore;
    /**
     * Bytes counted by buildEntry, kept apart from totalSize; cancelAll zeroes both.
     */
    public long scannedBytes;

    public final CleanManagerHolder holder;

    /**
     * Each subscription starts disposed, so cancelAll can run before startScan; startScan replaces
     * them with live subscriptions.
     */
    public Disposable oldApkDisposable;
    public Disposable filesDisposable;
    public Disposable cacheDisposable;
    public Disposable residualFilesDisposable;
    public Disposable dataAppDisposable;
    public Disposable videoDisposable;
    public Disposable junkDisposable;

    public abstract static class CleanListenerAdapter implements CleanListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onStageDone(String stageName) {
        }
    }

    public interface CleanListener {
        void onStart();

        void onComplete();

        void onSizeChanged(long size);

        /**
         * Receives a stage name string from the done actions, such as oldApkDisposable or
         * bigVideoDisposable.
         */
        void onStageDone(String stageName);
    }

    public CleanManager(ArrayList<BoostSession> results, CleanListener listener, Context context) {
        this.dataAppDone = false;
        this.oldApkDisposable = Disposables.disposed();
        this.filesDisposable = Disposables.disposed();
        this.cacheDisposable = Disposables.disposed();
        this.residualFilesDisposable = Disposables.disposed();
        this.dataAppDisposable = Disposables.disposed();
        this.videoDisposable = Disposables.disposed();
        this.junkDisposable = Disposables.disposed();
        this.statsStore = new AppPreferences(context);
        this.listener = listener;
        this.results = results;
        this.context = context;
        this.holder = new CleanManagerHolder(this);
    }

    public final boolean isPackageInstalled(String pkg) {
        PackageManager pm = this.context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives the false result.
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void cancelAll() {
        // The counters are cleared, and the listener is told 0, before the subscriptions are
        // disposed.
        this.scannedBytes = 0;
        this.totalSize = 0;
        if (this.listener != null) this.listener.onSizeChanged(0);
        // Each check skips a null field or one that is already disposed. Disposing also stops that
        // stage's done action from running.
        if (this.oldApkDisposable != null && !this.oldApkDisposable.isDisposed()) this.oldApkDisposable.dispose();
        if (this.filesDisposable != null && !this.filesDisposable.isDisposed()) this.filesDisposable.dispose();
        if (this.cacheDisposable != null && !this.cacheDisposable.isDisposed()) this.cacheDisposable.dispose();
        if (this.residualFilesDisposable != null && !this.residualFilesDisposable.isDisposed()) this.residualFilesDisposable.dispose();
        if (this.dataAppDisposable != null && !this.dataAppDisposable.isDisposed()) this.dataAppDisposable.dispose();
        if (this.videoDisposable != null && !this.videoDisposable.isDisposed()) this.videoDisposable.dispose();
        if (this.junkDisposable != null && !this.junkDisposable.isDisposed()) this.junkDisposable.dispose();
    }

    /** Sums the files under the given external storage paths, descending at most three levels. */
    public final AppItem buildEntry(String pkg, ArrayList<String> paths) throws Exception {
        PackageManager pm = this.context.getPackageManager();
        ApplicationInfo ai = null;
        // An unknown package is not an error: the name falls back to "(unknown)" and the icon to
        // null.
        try { ai = pm.getApplicationInfo(pkg, 0); } catch (PackageManager.NameNotFoundException ignored) {}
        String name = ai != null ? pm.getApplicationLabel(ai).toString() : "(unknown)";
        Drawable icon = ai != null ? pm.getApplicationIcon(ai) : null;
        long size = 0;
        for (int i = 0; i < paths.size(); i++) {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + paths.get(i));
            // listFiles() is null for a missing folder, a file or a folder that can't be listed.
            File[] children = dir.listFiles();
            if (children == null) continue;
            // Entries are summed at the deepest of three levels. For dir holding folder A, which
            // holds file f and folder B with files g and h, the total is getFolderSize(f) +
            // getFolderSize(g) + getFolderSize(h). A plain file sitting directly in dir is sized
            // as a whole.
            for (File child : children) {
                File[] grandchildren = child.listFiles();
                if (grandchildren != null) {
                    for (File grandchild : grandchildren) {
                        // A .nomedia entry at the second level is left out of the total.
                        if (grandchild.getName().equals(".nomedia")) continue;
                        File[] subs = grandchild.listFiles();
                        if (subs != null) {
                            for (File sub : subs) {
                                size += Analytics.getFolderSize(sub);
                            }
                        } else {
                            size += Analytics.getFolderSize(grandchild);
                        }
                    }
                } else {
                    size += Analytics.getFolderSize(child);
                }
            }
        }
        // Folders that are empty or missing give null rather than a zero-size item, so callers
        // must check for null.
        if (size != 0) {
            this.scannedBytes += size;
            return new AppItem(pkg, name, icon, size, 5, paths, false);
        }
        return null;
    }

    /** Stores the total size and reports completion once every scan stage has finished. */
    public final void finishIfDone() {
        long total = this.totalSize;
        AppPreferences prefs = this.statsStore;
        // Written with commit(), which blocks until saved, on every stage completion, even before
        // all the stages are done.
        prefs.editor.putLong("clean_total_size", total);
        prefs.editor.commit();
        // A stage that fails goes to its error consumer instead of its done action. Its flag then
        // stays false, and this call never reaches onComplete through it.
        if (this.oldApkDone && this.applicationDataDone && this.residualFilesDone && this.appCacheDone && this.bigVideoDone && this.dataAppDone) {
            this.listener.onComplete();
        }
    }

    /** Runs every scan stage on the background scheduler and handles the results on the main thread. */
    public void startScan() {
        Completable rootSource = Completable.fromAction(new ObsoleteApkScanner(this));
        Scheduler ioScheduler = Schedulers.io();
        Scheduler uiScheduler = AndroidSchedulers.mainThread();
        // OldApkDoneAction runs on the main thread after the stage's action returns. An error goes
        // to IgnoredErrorConsumer, which discards it.
        this.oldApkDisposable = rootSource.subscribeOn(ioScheduler).observeOn(uiScheduler).subscribe(new OldApkDoneAction(this), IgnoredErrorConsumer.INSTANCE);

        // From API level 30 the per-app sizes come from AppDataSizeTask, which gets the holder,
        // results and listener. Below that, AppFilesScanTask reads the external folders directly.
        Action filesTask = Build.VERSION.SDK_INT >= 30
                ? new AppDataSizeTask(this.context, this.holder, this.results, this.listener)
                : new AppFilesScanTask(this);
        this.filesDisposable = Completable.fromAction(filesTask).subscribeOn(ioScheduler).observeOn(uiScheduler)
                .subscribe(new ApplicationDataCleanAction(this), SilentErrorConsumer.INSTANCE);

        Action cacheTask = Build.VERSION.SDK_INT >= 30
                ? new AppCacheSizeTask(this.context, this.holder, this.results, this.listener)
                : new AppCacheScanTask(this);
        this.cacheDisposable = Completable.fromAction(cacheTask).subscribeOn(ioScheduler).observeOn(uiScheduler)
                .subscribe(new AppCacheDoneAction(this), MuteErrorConsumer.INSTANCE);

        // The remaining stages follow the same pattern. All six run at once on separate I/O
        // workers and can finish in any order.
        this.residualFilesDisposable = Completable.fromAction(new ResidualFilesScanner(this)).subscribeOn(ioScheduler).observeOn(uiScheduler)
                .subscribe(new ResidualFilesDisposeAction(this), IgnoreErrorConsumer.INSTANCE);

        this.dataAppDisposable = Completable.fromAction(new MessengerCacheScanner(this)).subscribeOn(ioScheduler).observeOn(uiScheduler)
                .subscribe(new DataAppDoneAction(this), CleanErrorLogger.INSTANCE);

        this.videoDisposable = Completable.fromAction(new BigVideoScanner(this)).subscribeOn(ioScheduler).observeOn(uiScheduler)
                .subscribe(new BigVideoDoneAction(this), QuietErrorConsumer.INSTANCE);
    }
}
