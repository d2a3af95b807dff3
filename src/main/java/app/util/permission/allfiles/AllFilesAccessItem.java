/*
 * Reports this access as granted exactly when the held AllFilesAccessChecker finds the grant for
 * the held context; the item stores both and checks afresh on each call, caching nothing.
 */
package app.util.permission.allfiles;

import android.content.Context;

import app.util.permission.PermissionItem;
import app.util.permission.allfiles.checker.AllFilesAccessChecker;

/**
 * Access to the app folders under Android/data (API 30+), granted through the SAF picker.
 */
public class AllFilesAccessItem extends PermissionItem {
    public final Context context;
    public final AllFilesAccessChecker checker;

    public AllFilesAccessItem(Context context, AllFilesAccessChecker checker) {
        this.context = context;
        this.checker = checker;
    }

    @Override
    public boolean getGranted() {
        return checker.hasAccess(context);
    }
}
