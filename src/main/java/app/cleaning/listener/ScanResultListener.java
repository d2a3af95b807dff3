/*
 * Activity-result callback that ignores the returned code and data and makes the scan fragment
 * recheck permissions and load, so a cancelled result reloads the same way a successful one does.
 */
package app.cleaning.listener;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class ScanResultListener implements ActivityResultCallback<ActivityResult> {
    public final CleaningScanFragment fragment;

    @Override
    public final void onActivityResult(ActivityResult result) {
        this.fragment.checkPermissionsAndLoad();
    }

    public ScanResultListener(CleaningScanFragment fragmentVal) {
        this.fragment = fragmentVal;
    }
}
