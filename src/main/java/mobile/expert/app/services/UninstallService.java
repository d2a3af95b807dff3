/*
 * Keeps an UninstallReceiver registered for full package removals for as long as the service runs.
 * It registers in onCreate and unregisters in onDestroy, returns START_STICKY so the system
 * recreates it after a kill, and refuses binding.
 */
package mobile.expert.app.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class UninstallService extends Service {

    /**
     * The same instance must be passed to both registerReceiver and unregisterReceiver.
     */
    public final UninstallReceiver receiver = new UninstallReceiver();

    @Override
    public void onCreate() {
        final IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // Package broadcasts carry a "package:" data URI, so the filter needs the scheme to match.
        packageFilter.addDataScheme("package");
        registerReceiver(receiver,packageFilter);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null allows only started use; clients cannot bind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
