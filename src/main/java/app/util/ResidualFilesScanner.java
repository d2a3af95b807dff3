/*
 * Lists the direct children of external Android/data, keeping only directories that pass the size
 * check. Each kept folder becomes an item with its folder name, a fixed label, a generic Android
 * icon and the File.length of the folder itself. When any folder is kept, the group is added to
 * cleanManager.results. In every case the summed total is added to totalSize and the listener gets
 * onSizeChanged and then onStart.
 */
package app.util;

import common.core.util.Analytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;
import mobile.expert.app.R;

/**
 * Collects folders under Android/data for which Analytics.getFolderSize returns 0 into group 4, one item per
 * folder.
 */
public final class ResidualFilesScanner implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public ResidualFilesScanner(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        BoostSession group = new BoostSession();
        group.title = cleanManager.context.getString(R.string.residual_files);
        group.done = true;
        group.count = 4;
        ArrayList files = new ArrayList();
        String androidDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
        File folder = new File(androidDataPath);
        // Null when the folder is missing or unreadable; the scan then keeps nothing.
        File[] children = folder.listFiles();
        long total = 0;

        if (children != null) {
            for (File child : children) {
                // Plain files at this level are never kept, whatever their size.
                if (child.isDirectory() && Analytics.getFolderSize(child) == 0) {
                    files.add(child);
                }
            }
        }
        if (files.size() > 0) {
            group.done = true;
            ArrayList<AppItem> items = new ArrayList<>();
            for (Object obj : files) {
                File file = (File) obj;
                String packageName = file.getName();
                Context context = cleanManager.context;
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_android_white_24dp);
                long length = file.length();
                String absolutePath = file.getPath();
                items.add(new AppItem(packageName,
                        "Пустая Папка",
                        drawable,
                        length,
                        4,
                        absolutePath,
                        true));
                total += file.length();
                // Time and items are reassigned each pass, ending with the full total and list
                // after the last folder.
                group.time = total;
                group.items = items;
            }
            cleanManager.results.add(group);
        }
        // When no folder is kept the total stays 0, yet the listener is still notified.
        cleanManager.totalSize = cleanManager.totalSize + total;
        cleanManager.listener.onSizeChanged(cleanManager.totalSize);
        cleanManager.listener.onStart();
    }
}
