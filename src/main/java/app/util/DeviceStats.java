/*
 * Reports the share of memory and of data-partition storage in use, each as a percentage rounded
 * up to one decimal. It also checks whether a stored timestamp is at least an hour old.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.AppPreferences;

public class DeviceStats {

    public Context context;

    public DeviceStats(Context context) {
        this.context = context;
    }

    public double getMemoryUsedPercent() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        double percentAvail = mi.availMem / (double) mi.totalMem * 100.0;
        double pct = 100.0D - percentAvail;
        double pow = Math.pow(10.0D, 1);
        // Example: with a third of memory available, 100 − 33.33… = 66.67…, and ceil(666.67) / 10
        // gives 66.7.
        return Math.ceil(pct * pow) / pow;
    }

    public double getStorageUsedPercent() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockCount = stat.getBlockCountLong();
        long freeBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        double pow = Math.pow(10.0D, 1);
        // Block size cancels out of the ratio. With 250 of 1000 blocks available this gives 100 −
        // 25 = 75.0.
        double percentAvail = 100.0D - (double) (freeBlocks * blockSize) / (blockCount * blockSize) * 100.0D;
        return Math.ceil(percentAvail * pow) / pow;
    }

    /** True when at least an hour has passed since the time stored under the key. */
    public boolean isStale(String key) {
        AppPreferences prefs = new AppPreferences(this.context);
        long last = prefs.getLong(key);
        return System.currentTimeMillis() - last >= 3600000L;
    }
}
