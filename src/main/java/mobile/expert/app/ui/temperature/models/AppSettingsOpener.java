/*
 * Opens the system app-details settings page for an app, for result under
 * REQUEST_FROM_APP_SETTINGS. It keeps the last app opened so the caller can check that app's state
 * on return.
 */
package mobile.expert.app.ui.temperature.models;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;

import javax.annotation.CheckForNull;

public class AppSettingsOpener {

    public static final int REQUEST_FROM_APP_SETTINGS = 22;

    @CheckForNull
    private Activity activity;

    private ApplicationInfo latestPackageOpen =  null;

    public void setActivity(@CheckForNull Activity activity) {

        this.activity = activity;
    }

    public void open(ApplicationInfo packageInfo) {

        // Without an activity, the call does nothing and latestPackageOpen keeps its previous
        // value.
        if (activity != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageInfo.packageName));
            activity.startActivityForResult(intent, REQUEST_FROM_APP_SETTINGS);

            latestPackageOpen = packageInfo;
        }
    }

    public ApplicationInfo getLatestPackageOpen() {

        return latestPackageOpen;
    }
}
