/*
 * Runs when the temperature scan completes. It fills the activity's seenPackages from the junk
 * apps found, either as a shuffled copy or topped up with random picks, and records every junk app
 * in checkedPackages. It then creates an icon view for each seen package, sized from the display
 * width.
 */
package app.ui.temperature.listeners;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.observers.DisposableCompletableObserver;
import kotlin.collections.CollectionsKt;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

public class ScanCompleteCallback extends DisposableCompletableObserver {
	public final TemperatureScanningActivity activity;

	public ScanCompleteCallback(TemperatureScanningActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {

		// With no junk apps, this block is skipped, and the icon loop works over whatever
		// seenPackages already holds.
		if (activity.junkApps.size() > 0) {
			int junkCount = activity.junkApps.size();
			// seenPackages is replaced, not merged, and only when it holds fewer entries than
			// there are junk apps. With 3 junk apps and 1 seen entry, it becomes all 3 names in
			// random order.
			if (activity.seenPackages.size() < junkCount) {
				List<ApplicationInfo> shuffledApps = CollectionsKt.toMutableList(activity.junkApps);
				Collections.shuffle(shuffledApps);
				List<String> packageNames = CollectionsKt.map(shuffledApps, PackageNameMapper.INSTANCE);
				activity.seenPackages.clear();
				activity.seenPackages.addAll(packageNames);
			}

			Random rand = new Random();
			// This tops up seenPackages with randomly chosen junk app names until its size reaches
			// the junk count. Repeats are possible.
			while (activity.seenPackages.size() < junkCount) {
				ApplicationInfo app = activity.junkApps.get(rand.nextInt(junkCount));
				activity.seenPackages.add(app.packageName);
			}
			for (ApplicationInfo info : activity.junkApps) {
				activity.checkedPackages.add(info.packageName);
			}
		}

		Point size = new Point();
		activity.display.getSize(size);
		int width = size.x;

		for (String packageName : activity.seenPackages) {
			// Each icon is a square one sixth of the display width. On a 1080 px wide display that
			// is 180 by 180.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 6, width / 6);
			ImageView image = new ImageView(activity);
			image.setPadding(15, 15, 15, 15);
			image.setLayoutParams(layoutParams);
			try {
				image.setImageDrawable(activity.packageManager.getApplicationIcon(packageName));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(Throwable e) {
	}
}
