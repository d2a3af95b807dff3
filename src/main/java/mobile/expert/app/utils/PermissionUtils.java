/*
 * Permission prompt helpers. showMessage shows a long Snackbar whose Ok action opens
 * PermissionListActivity. checkUsageStats reports whether this app holds the usage-stats app-op
 * for its own uid and package.
 */
package mobile.expert.app.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import mobile.expert.app.R;
import mobile.expert.app.ui.permissionlist.PermissionListActivity;

public class PermissionUtils {

    public static void showMessage(final Activity activity, int msgID){
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), msgID,
                Snackbar.LENGTH_LONG);
        // The anchor places the Snackbar just above the view with id nav_view.
        snackbar.setAnchorView(activity.findViewById(R.id.nav_view));
        snackbar.setAction("Ok", v -> {
            try {
                activity.startActivity(new Intent(activity, PermissionListActivity.class));
            } catch (NullPointerException e){
                e.printStackTrace();
            }
        });
        snackbar.show();
    }

    public static boolean checkUsageStats(Context context){
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                context.getPackageName());
        // Every mode other than MODE_ALLOWED, including the default mode, counts as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
