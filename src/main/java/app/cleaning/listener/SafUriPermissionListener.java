/*
 * Activity-result callback that persists access to a returned document URI, then makes the scan
 * fragment recheck permissions and load.
 */
package app.cleaning.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Objects;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class SafUriPermissionListener implements ActivityResultCallback<ActivityResult> {
    public final CleaningScanFragment fragment;
    public final Context context;

    @Override
    public final void onActivityResult(ActivityResult result) {
        Objects.requireNonNull(fragment);
        // On OK with a URI, read and write grants are persisted so access survives restarts.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri uri = data.getData();
                // An OK result with no URI returns early and skips the reload, while a cancelled
                // result or one with no Intent still reaches checkPermissionsAndLoad.
                if (uri == null) {
                    return;
                }
                // takePersistableUriPermission throws SecurityException if these flags were not
                // granted as persistable with the result, and nothing here catches it.
                context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        // Also runs after a cancel, so the fragment re-evaluates the current permission state
        // either way.
        fragment.checkPermissionsAndLoad();
    }

    public SafUriPermissionListener(CleaningScanFragment fragmentVal, Context contextVal) {
        this.fragment = fragmentVal;
        this.context = contextVal;
    }
}
