/*
 * Holds only static members. logEvent forwards to EventUtils, and the format helpers share
 * sizeUnit so the number and unit always agree. The other helpers read files, permissions,
 * settings and usage stats on demand without caching. The one-shot flags are plain static fields
 * that the screens set and read; nothing here resets them.
 */
package common.core.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.permission.PermissionItem;
import app.permission.Permissions;
import mobile.expert.app.events.EventUtils;

/**
 * The app's event log and the small static helpers the screens share: size formatting, folder
 * sizes, storage access, recently used apps and the one-shot flags a guide or a push sets for the
 * screen it opens.
 */
public final class Analytics {

    /** Set by a guide or a push: the boost tab opens the boost scan once. */
    public static boolean fromOptimizeGuide;
    /** Set by a guide or a push: the cooling tab starts the cooling once. */
    public static boolean fromCoolCpuGuide;
    /** Set by a guide or a push: the battery tab runs this mode once. */
    public static boolean pendingNormalMode;
    /**
     * Set and read like pendingNormalMode, one flag per mode.
     */
    public static boolean pendingUltraMode;
    public static boolean pendingExtremeMode;

    private Analytics() {
    }

    public static void logEvent(String name) {
        EventUtils.event(name);
    }

    public static void logEvent(String name, Map<String, Object> params) {
        EventUtils.event(name, params);
    }

    /** "1.5 MB": the number and the unit together. */
    public static String formatSize(long bytes) {
        // For example, 1536 bytes gives "1.5" and "KB", so the result is "1.5 KB".
        return formatSizeNumber(bytes) + " " + formatSizeUnit(bytes);
    }

    /** The number part of a size, one decimal from KB up. */
    public static String formatSizeNumber(long bytes) {
        int unit = sizeUnit(bytes);
        if (unit == 0) {
            return String.valueOf(bytes);
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale. For example,
        // 1572864 bytes is unit 2, and 1572864 / 1048576 gives "1.5".
        return String.format(Locale.US, "%.1f", bytes / Math.pow(1024, unit));
    }

    /** The unit part of a size: B, KB, MB, GB or TB. */
    public static String formatSizeUnit(long bytes) {
        return new String[]{"B", "KB", "MB", "GB", "TB"}[sizeUnit(bytes)];
    }

    /**
     * Divides by 1024 until the value is below 1024 or TB is reached. So 1023 stays unit 0 ("1023
     * B"), and 2048 TB stays unit 4 as "2048.0 TB". Negative sizes stay at unit 0.
     */
    private static int sizeUnit(long bytes) {
        int unit = 0;
        double value = bytes;
        while (value >= 1024 && unit < 4) {
            value /= 1024;
            unit++;
        }
        return unit;
    }

    /** The size of a file, or of every file below a folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** True when every storage permission the cleaner needs is granted. */
    public static boolean hasStorageAccess(Context context) {
        // Every item must be granted; an empty item list counts as access.
        for (PermissionItem item : new Permissions(context).getItems()) {
            if (!item.getGranted()) {
                return false;
            }
        }
        return true;
    }

    /** Whether the screen brightness runs past 255 (some phones use a wider range). */
    public static boolean usesExtendedBrightnessRange(Context context) {
        // A missing setting reads as 0, so the answer is then false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) > 255;
    }

    /** Installed user apps that were used in the last day, this app left out. */
    public static ArrayList<ApplicationInfo> loadUsageApps(Context context) {
        ArrayList<ApplicationInfo> apps = new ArrayList<>();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm == null ? null
                : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 60 * 60 * 1000L, now);
        if (stats == null) {
            return apps;
        }
        PackageManager pm = context.getPackageManager();
        // The stats can list a package more than once, so each package is handled only the first
        // time it appears.
        List<String> seen = new ArrayList<>();
        for (UsageStats stat : stats) {
            String pkg = stat.getPackageName();
            if (seen.contains(pkg) || pkg.equals(context.getPackageName())) {
                continue;
            }
            seen.add(pkg);
            // A package removed since its usage was recorded throws and is skipped.
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                // Only FLAG_SYSTEM is tested here, so apps without that bit are kept.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    apps.add(info);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }
}
