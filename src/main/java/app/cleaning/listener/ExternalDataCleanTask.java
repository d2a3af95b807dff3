/*
 * Background job that walks the tag folders of a session's selected items and reports progress
 * through the owning CleanTask's callback. onSizeCleaned fires per counted entry, and
 * onCleanCompleted fires once: false if anything in the walk threw, true otherwise, including when
 * storage is unmounted or nothing matched.
 */
package app.cleaning.listener;

import android.os.Environment;
import android.util.Log;

import common.core.util.Analytics;
import j.a.a.model.boost.AppItem;

import java.io.File;
import java.util.Objects;

/**
 * Deletes the contents of each selected item's tag folders on shared storage, reporting each
 * entry's size before deleting it (a third-level entry's only once it is deleted).
 */
public final class ExternalDataCleanTask implements Runnable {
    public final CleanTask task;

    @Override
    public final void run() {
        Objects.requireNonNull(task);
        try {
            String externalDataPath;
            String state = Environment.getExternalStorageState();
            File externalDataDir;
            // Any other state only logs and deletes nothing.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // Only used to check that Android/data exists; item folders are built from the
                // storage root plus each tag with no separator added, so a tag such as /x/y gives
                // root/x/y.
                externalDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data";
                externalDataDir = new File(externalDataPath);
                // Logs the session's count, the value the item filter below compares with 5.
                Log.d(CleanTask.TAG, "doInBackground: " + task.cleanItem.count);
                if (externalDataDir.isDirectory()) {
                    
                    for (AppItem item : task.cleanItem.items) {
                        // count belongs to the session, so when it is not 5 no item is cleaned,
                        // even selected ones, and the result is still true.
                        if (item.selected && task.cleanItem.count == 5) {
                            // i advances at the end of the body rather than in the header; each
                            // tag is still visited once, in order.
                            for (int i = 0; i < item.tags.size();) {
                                File appDataFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + item.tags.get(i));
                                // A tag path that is missing or is not a directory is skipped.
                                if (appDataFolder.exists() && appDataFolder.isDirectory()) {
                                    File[] files = appDataFolder.listFiles();
                                    // listFiles returns null on an I/O error or for an unreadable
                                    // directory; the check skips such a folder.
                                    if (files != null) {
                                        for (File file : files) {
                                            // Three levels are handled: files directly in the tag
                                            // folder, files inside its subfolders except .nomedia,
                                            // and entries one level deeper; the tag folder and its
                                            // subfolders themselves are not deleted.
                                            if (file.isDirectory()) {
                                                File[] children =  file.listFiles();
                                                int childIndex = 0;
                                                if (children != null) {
                                                    int childCount = children.length;
                                                    while (childIndex < childCount) {
                                                        File child = children[childIndex];
                                                        if (child.isDirectory()) {
                                                            File[] subFiles =  child.listFiles();
                                                            if (subFiles != null) {
                                                                int subCount = subFiles.length;

                                                                for (int subIndex = 0; subIndex < subCount; ++subIndex) {
                                                                    File subFile = subFiles[subIndex];
                                                                    // Measured before deletion and reported only if
                                                                    // delete returns true; File.delete fails on a
                                                                    // non-empty directory, so such an entry adds
                                                                    // nothing.
                                                                    long subSize = Analytics.getFolderSize(subFile);
                                                                    if (subFile.delete()) {
                                                                        task.callback.onSizeCleaned(subSize);
                                                                    }
                                                                }
                                                            }
                                                        } else if (!child.getName().equals(".nomedia")) {
                                                            task.callback.onSizeCleaned(Analytics.getFolderSize(child));
                                                            child.delete();
                                                        }
                                                        ++childIndex;
                                                    }
                                                }
                                            } else {
                                                // A plain file directly in the tag folder, .nomedia
                                                // included, is counted and then deleted.
                                                task.callback.onSizeCleaned(Analytics.getFolderSize(file));
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                                ++i;
                            }
                        }
                    }
                } else {
                    Log.e(CleanTask.TAG, "External data directory is not a directory!");
                }
            } else {
                Log.d(CleanTask.TAG, "External storage is unavailable");
            }
        } catch (Throwable e) {
            task.callback.onCleanCompleted(false);
            return;
        }

        // Also reached when storage is not mounted, Android/data is missing or no item passes the
        // filter.
        task.callback.onCleanCompleted(true);
    }

    public ExternalDataCleanTask(CleanTask taskVal) {
        this.task = taskVal;
    }
}
