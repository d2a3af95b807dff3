package app.ui.temperature.listeners;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import io.reactivex.functions.Action;

import java.util.List;

import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

/**
 * Collects non-system apps into cachedApps and packageNames. With usage access, it also marks apps
 * used recently before startTime as junkApps.
 */
public final class InstalledAppScanTask implements Action {
	public final TemperatureScanningActivity activity;
	public final long startTime;

	public InstalledAppScanTask(TemperatureScanningActivity activity, long startTime) {
		this.activity = activity;
		this.startTime = startTime;
	}

	@Override
	public final void run() {
		// Flags 0 request no extra metadata. The full list is also kept on the activity.
		List<ApplicationInfo> packages = activity.installedApps = activity.packageManager.getInstalledApplications(0);

		for (ApplicationInfo packageInfo : packages) {
			// Skip system apps
			if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
				continue;
			}

			// Skip myself
			if (packageInfo.packageName.equals(activity.getApplicationContext().getPackageName())) {
				continue;
			}

			// split takes a regex, so the dot is escaped. Only names with at least three segments
			// are skipped: "com.android.x" is skipped, but "com.android" is kept.
			String[] res = packageInfo.packageName.split("\\.");
			if ((res.length > 2 && res[0].equals("com") && res[1].equals("android")) || (res.length > 2 && res[0].equals("com") && res[1].equals("example"))) {
				continue;
			}

			// Stopped apps are cached but not listed by package name
			boolean isStopped = (packageInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;

			if (!isStopped) {
				activity.packageNames.add(packageInfo.packageName);
			}
			activity.cachedApps.add(packageInfo);
		}

		// Check if we have access to usage stats
		AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName());
		boolean granted = mode == AppOpsManager.MODE_ALLOWED;

		if (granted) {
			UsageStatsManager usageStatsManager = (UsageStatsManager)activity.getSystemService(Context.USAGE_STATS_SERVICE);
			// The query window is the 300,000 ms, or five minutes, ending at startTime.
			List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime - (1000 * 60 * 5), startTime);
			if (queryUsageStats != null && !queryUsageStats.isEmpty()) {
				for (UsageStats usageStats : queryUsageStats) {
					// The cost is the number of usage entries times the number of cached apps.
					for (ApplicationInfo info : activity.cachedApps) {
						if (info.packageName.equals(usageStats.getPackageName())) {
							// The app counts only if it was last used within 14,400,000 ms, or
							// four hours, of startTime. Stopped apps are never added, and an app
							// with several usage entries is added once.
							if (startTime - usageStats.getLastTimeUsed() <= (long)1000 * 60 * 60 * 4) {
								boolean isStopped = (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
								if (!isStopped && !activity.junkApps.contains(info)) {
									activity.junkApps.add(info);
								}
								break;
							}
						}
					}
				}
			}
		}
	}
}
