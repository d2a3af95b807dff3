/*
 * Collects files ending in ".apk" from the Downloads folder and from the top level of external
 * storage, without descending into subfolders. Each file becomes a group-3 item with a generic
 * Android icon and its File.length as size. The group is added to cleanManager.results only when
 * at least one file was found, while totalSize and the listener calls run in every case.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;
import mobile.expert.app.R;

public final class ObsoleteApkScanner implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public ObsoleteApkScanner(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        BoostSession group = new BoostSession();
        group.title = cleanManager.context.getString(R.string.obsolete_apk);
        group.done = true;
        group.count = 3;
        final ArrayList files = new ArrayList();
        final File downloadDir = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
        final File extStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // listFiles returns null when the folder is missing or unreadable; that folder is then
        // skipped.
        if (downloadDir.listFiles() != null) {
            for (File file : downloadDir.listFiles()) {
                // The suffix match is case sensitive, so "APP.APK" is not collected.
                if (file.getName().endsWith(".apk")) {
                    files.add(file);
                }
            }
        }
        if (extStorage.listFiles() != null) {
            for (File rootFile : extStorage.listFiles()) {
                if (rootFile.getName().endsWith(".apk")) {
                    files.add(rootFile);
                }
            }
        }
        long total = 0;
        if (files.size() > 0) {
            group.done = true;
            ArrayList<AppItem> items = new ArrayList<>();
            for (Object obj : files) {
                File apkFile = (File) obj;
                String packageName = apkFile.getName();
                Context context = cleanManager.context;
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_android_white_24dp);
                long length = apkFile.length();
                String absolutePath = apkFile.getPath();
                items.add(new AppItem(packageName, apkFile.getName(), drawable, length, 3, absolutePath, true));
                total += apkFile.length();
                // Time and items are reassigned on every pass, so after the loop they hold the
                // running total and full list; for files of 2 MB and 3 MB the time ends at 5 MB.
                group.time = total;
                group.items = items;
            }
            cleanManager.results.add(group);
        }
        // With no files the total is 0, so totalSize is unchanged but onSizeChanged and onStart
        // are still called.
        cleanManager.totalSize = cleanManager.totalSize + total;
        cleanManager.listener.onSizeChanged(cleanManager.totalSize);
        cleanManager.listener.onStart();
    }
}
