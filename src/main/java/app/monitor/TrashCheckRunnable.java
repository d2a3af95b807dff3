/*
 * Repeating task that decides whether to show a trash notification and then reschedules itself on
 * the given handler every 60 seconds. A notification is considered only when the service says the
 * trash-push interval has passed since the last-shown time, and at most once per hour, tracked by
 * a last-check timestamp in preferences. With storage access it scans through CleanManager, stores
 * each reported size on the service and notifies when the scan completes. Without storage access
 * it sets a size directly and notifies at once.
 */
package app.monitor;

import common.core.util.Analytics;

import android.content.Context;
import android.os.Handler;

import app.AppPreferences;
import mobile.expert.app.services.BatteryTempService;
import app.util.CleanManager;

import java.util.Random;

public class TrashCheckRunnable implements Runnable {
    public final BatteryTempService service;
    public final Context context;
    public final Handler handler;

    public TrashCheckRunnable(BatteryTempService service, Context context, Handler handler, long period) {
        this.service = service;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        AppPreferences prefs = new AppPreferences(context.getApplicationContext());
        if (service.isIntervalElapsed(prefs.getLong("LONG_TRASH_PUSH_LAST_SHOW"), BatteryTempService.TRASH_PUSH_INTERVAL)) {
            // 3600000 ms is one hour.
            if (System.currentTimeMillis() - prefs.getLong("LONG_TRASH_PUSH_LAST_CHECK") > 3600000) {
                // The check time is committed before the scan starts, so a slow or failing scan
                // still blocks another attempt for an hour.
                prefs.editor.putLong("LONG_TRASH_PUSH_LAST_CHECK", System.currentTimeMillis());
                prefs.editor.commit();
                if (Analytics.hasStorageAccess(service.getApplicationContext())) {
                    new CleanManager(service.cleanResults, new CleanManager.CleanListenerAdapter() {

                        @Override
                        public void onComplete() {
                            BatteryTempService.showTrashNotification(service);
                        }

                        @Override
                        public void onSizeChanged(long size) {
                            service.trashSize = size;
                        }
                    }, service.getApplicationContext()).startScan();
                } else {
                    // 200 MiB plus 0 to 99 MiB; for example, nextInt returning 10 gives 209715200
                    // + 10485760 = 220200960 bytes.
                    service.trashSize = 200 * 1024 * 1024 + 1024 * 1024 * new Random().nextInt(100);
                    BatteryTempService.showTrashNotification(service);
                }
            }
        }
        // Reposts after every pass, whether or not a notification was shown.
        handler.postDelayed(this, 60000);
    }
}
