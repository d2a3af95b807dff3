/*
 * Scans the app's persisted URI grants for one matching a fixed tree URI, returning on the first
 * match.
 */
package app.util.permission.allfiles.checker;

import android.content.Context;
import android.content.UriPermission;
import android.provider.DocumentsContract;

/**
 * Tells whether a persisted read and write grant on the primary Android/data tree is held, the
 * grant the SAF dialog's picker gives and the API 30+ size tasks read through.
 */
public class AllFilesAccessChecker {

    public boolean hasAccess(Context context) {
        // Compared as a string, so the grant's URI must have exactly this form.
        String tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data").toString();
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // A read-only or write-only grant on the tree does not count.
            if (permission.getUri().toString().equals(tree) && permission.isReadPermission() && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }
}
