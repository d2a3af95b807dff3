/*
 * Starts the system uninstall screen for an app on behalf of an activity and keeps the last app
 * requested. The activity's onActivityResult uses that app to know which entry to drop when
 * REQUEST_FROM_APP_DELETE returns.
 */
package mobile.expert.app.ui.temperature.models;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import javax.annotation.CheckForNull;

public class AppSettingsDeleter {

    public static final int REQUEST_FROM_APP_DELETE = 24;

    @CheckForNull
    private Activity activity;

    private ApplicationInfo latestPackageDelete =  null;

    public void setActivity(@CheckForNull Activity activity) {

        this.activity = activity;
    }

    public void delete(ApplicationInfo packageInfo) {

        if (activity != null) {

            String packageString = packageInfo.packageName;

            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + packageString));
            // Asks the uninstaller to report success or failure as the result code.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            activity.startActivityForResult(intent, REQUEST_FROM_APP_DELETE);

            // A later call overwrites this, so only the most recent request can be matched to its
            // result.
            latestPackageDelete = packageInfo;
        }
    }

    public ApplicationInfo getLatestPackageDelete() {

        return latestPackageDelete;
    }
}
