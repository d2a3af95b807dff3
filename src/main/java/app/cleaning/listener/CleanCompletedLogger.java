/*
 * Shared stateless CacheCleanTask callback that only writes the clean result to the log under the
 * animation screen's tag.
 */
package app.cleaning.listener;

import android.util.Log;

import app.util.CacheCleanTask;

import mobile.expert.app.ui.cleaning.CleaningAnimationActivity;

public final class CleanCompletedLogger implements CacheCleanTask.Callback {
    public static final CleanCompletedLogger INSTANCE = new CleanCompletedLogger();

    @Override
    public final void onResult(boolean success) {
        Log.i(CleaningAnimationActivity.TAG, "===--onCleanCompleted-->" + success);
    }
}
