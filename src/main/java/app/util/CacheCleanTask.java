/*
 * Runs a cache clean off the main thread and hands a success flag back through Callback. When the
 * app holds CLEAR_APP_CACHE it asks PackageManager, through a reflected freeStorageAndNotify, to
 * free storage and waits on a latch given to LatchWaiter; without that permission the latch is
 * released at once. Meanwhile each selected item of the group has one of its folders under
 * external Android/data deleted, chosen by group.count. The result reaches onPostExecute, which
 * passes it on to the callback.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;
import pm.observer.PackageDataObserver;

public class CacheCleanTask extends AsyncTask<Void, Integer, Boolean> {

    public Context context;

    /**
     * Looked up once in the constructor; stays null when the runtime PackageManager class has no
     * such method.
     */
    public Method freeStorageMethod;
    public BoostSession group;
    public Callback callback;

    public CacheCleanTask(Context context, BoostSession group, Callback callback) {
        this.context = context;
        this.group = group;
        this.callback = callback;

        // Looks the method up on the runtime class of the PackageManager instance, with a long
        // size and an observer as parameters.
        try {
            freeStorageMethod = context.getPackageManager()
                    .getClass()
                    .getMethod(
                            "freeStorageAndNotify",
                            Long.TYPE,
                            PackageDataObserver.class
                    );
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when external storage is not mounted at some level of the walk; results
     * of delete are ignored, so true does not mean the file is gone. With attempt true a regular
     * file is left alone; children are always visited with false, so files inside a directory are
     * deleted.
     */
    public final boolean deleteRecursively(File file, boolean attempt) {
        boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!isMounted) return false;

        if (file != null && file.exists() && (!attempt || file.isDirectory())) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();

                if (children != null) {
                    for (File child : children) {
                        if (!deleteRecursively(child, false)) {
                            return false;
                        }
                    }
                }
            }

            // Runs after the children have been handled, since a directory must be empty for
            // delete to succeed.
            file.delete();
        }

        return true;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        final CountDownLatch waiter = new CountDownLatch(1);
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());

        try {
            if (PermissionHelper.hasPermission(
                    context,
                    "android.permission.CLEAR_APP_CACHE")
            ) {
                // Requests the full size of the data partition: for example 2,000,000 blocks ×
                // 4096 bytes = 8,192,000,000 bytes.
                freeStorageMethod.invoke(
                        context.getPackageManager(),
                        stat.getBlockCountLong() * stat.getBlockSizeLong(),
                        new LatchWaiter(
                                this,
                                waiter
                        ));
            } else {
                // Without the permission nothing will release the latch, so it is released here to
                // keep the await below from blocking.
                waiter.countDown();
            }

            boolean isMounted = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);

            if (isMounted) {
                File androidData = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
                String cacheDir = androidData.getAbsolutePath() + "/%s/cache";
                String filesDir = androidData.getAbsolutePath() + "/%s/files";

                if (androidData.isDirectory()) {
                    for (AppItem appItem : group.items) {
                        if (appItem.selected) {
                            // Count 2 deletes the package's cache folder, count 1 its files
                            // folder; any other count deletes nothing.
                            if (group.count == 2) {
                                if (!deleteRecursively(
                                        new File(
                                                String.format(
                                                        cacheDir,
                                                        appItem.packageName
                                                )),
                                        true
                                )) {
                                    // Returning here skips the await, so the result can arrive
                                    // before the storage request has finished.
                                    return false;
                                }
                            } else if (group.count == 1) {
                                if (!deleteRecursively(
                                        new File(
                                                String.format(
                                                        filesDir,
                                                        appItem.packageName
                                                )),
                                        true
                                )) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }

            // Blocks until the latch reaches zero.
            waiter.await();
        } catch (InterruptedException | IllegalAccessException e) {
            // An interrupt or an access failure is only printed; the method then returns true.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // An exception thrown inside freeStorageAndNotify is reported as failure.
            return false;
        }

        return true;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Runs on the main thread; with no callback the result is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface Callback {
        void onResult(boolean result);
    }
}
