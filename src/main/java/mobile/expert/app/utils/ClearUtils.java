/*
 * Asks the ActivityManager to kill a given package's background processes, and does nothing if the
 * service is unavailable.
 */
package mobile.expert.app.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ClearUtils {
    public static void killBackgroundProcess(Context context, String packageName){
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
            activityManager.killBackgroundProcesses(packageName);
    }
}
