/*
 * Queries MediaStore for video paths, keeps those above the size limit in a set, then builds one
 * item per kept path. The group goes into cleanManager.results only when its total is positive.
 * The shared CleanManager state changes in a fixed order: results first, then totalSize, then
 * listener.onSizeChanged followed by listener.onStart.
 */
package app.util;

import common.core.util.Analytics;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;
import mobile.expert.app.R;

/**
 * Lists MediaStore videos over 10 MiB, measured by Analytics.getFolderSize, as group 7 with a thumbnail and
 * modified date per item.
 */
public final class BigVideoScanner implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public BigVideoScanner(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        BoostSession group = new BoostSession();
        group.title = cleanManager.context.getString(R.string.cleaning_adapter_big_video_title);
        group.count = 7;
        ArrayList<AppItem> items = new ArrayList<>();
        group.done = false;
        // The set drops repeated paths, so a file MediaStore lists twice yields one item; item
        // order follows the set's iteration, not the query order.
        HashSet<String> fileSet = new HashSet<>();
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME
        };

        // No selection and no sort order, so every video row is read.
        Cursor cursor = cleanManager.context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null
        );

        // An empty cursor makes getString throw after moveToFirst fails, and a null cursor throws
        // on moveToFirst; both land in the catch with an empty set, so no group is added but
        // totalSize and the listener calls still run.
        try {
            cursor.moveToFirst();
            do {
                String file = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // The limit is 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly that size is
                // left out.
                if (Analytics.getFolderSize(new File(file)) > 10*1024*1024) {
                    fileSet.add(file);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        long total = 0;
        Iterator<String> it = new ArrayList<>(fileSet).iterator();
        while (it.hasNext()) {
            String next = it.next();
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(next, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            File videoFile = new File(next);
            // The date string uses the year/month/day pattern in the default locale, taken from
            // the file's last-modified time.
            items.add(new AppItem(bitmap, videoFile.getName(), new SimpleDateFormat("yyyy/MM/dd").format(new Date(videoFile.lastModified())), Analytics.getFolderSize(videoFile), 7, next));
            // The group total uses File.length, while each item shows the size from Analytics.getFolderSize.
            total += videoFile.length();
        }
        group.time = total;
        group.items = items;
        if (group.time > 0) {
            cleanManager.results.add(group);
        }
        cleanManager.totalSize = cleanManager.totalSize + total;
        cleanManager.listener.onSizeChanged(cleanManager.totalSize);
        cleanManager.listener.onStart();
    }
}
