/*
 * Storage and share-image helpers. getMemoryStats returns a pair of total and used bytes, and
 * memoryStatsToPercent turns that pair into a used percentage. getUriFile writes a drawable
 * resource as a PNG into the external cache and returns a FileProvider content Uri for it.
 */
package mobile.expert.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Pair;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class StorageInformation {

    /**
     * Action strings that callers can use to tell storage kinds apart.
     */
    public static String ACTION_RAM = "com.nbz.phonekeeper.ACTION_RAM";
    public static String ACTION_ROM = "ACTION_ROM";

    public static Pair<Long, Long> getMemoryStats() {
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(path);
        long totalBlocks = stat.getBlockCount();
        long blockSize = stat.getBlockSize();
        // The total comes from the external storage path, while the free amount below comes from
        // the data directory. Used is that total minus that free amount.
        long totalSize = totalBlocks * blockSize;

        File data = Environment.getDataDirectory();
        StatFs stats = new StatFs(data.getPath());
        long dataBlockSize = stats.getBlockSize();
        long dataAvalibleBlocks = stats.getAvailableBlocks();
        long free = dataAvalibleBlocks * dataBlockSize;
        long used = totalSize - free;
        return new Pair<>(totalSize, used);
    }

    public static int memoryStatsToPercent(Pair<Long, Long> stats) {
        // Multiplying before dividing keeps precision. For example, used 16,000,000,000 of
        // 64,000,000,000 gives 25. A total of zero throws ArithmeticException.
        return (int) (stats.second * 100 / stats.first);
    }

    public static Uri getUriFile(Context context, int resID){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                resID);
        // The same temp/share_image.png file is replaced on each call.
        File temp = new File(context.getExternalCacheDir(), "temp");
        if (!temp.exists())
            temp.mkdir();
        File file = new File (temp, "share_image.png");
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null when the PNG could not be written.
            return null;
        }
        // The authority has to match a provider declared as the package name plus ".fileprovider".
        return FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider",
                file);
    }
}
