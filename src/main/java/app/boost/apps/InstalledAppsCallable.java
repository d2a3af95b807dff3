/*
 * Fetches the device's installed applications through the host's context when the callable runs,
 * asking PackageManager to include each application's meta-data, and returns the list untyped as
 * Object.
 */
package app.boost.apps;

import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

public final class InstalledAppsCallable implements Callable {
    public final AppListHost host;

    @Override
    public final Object call() {
        return this.host.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
    }

    public InstalledAppsCallable(AppListHost host) {
        this.host = host;
    }
}
