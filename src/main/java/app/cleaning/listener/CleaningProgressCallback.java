package app.cleaning.listener;

import android.util.Log;

import mobile.expert.app.ui.cleaning.CleaningAnimationActivity;

/**
 * Clean task callback for the cleaning screen: adds up the cleaned size and logs completion.
 */
public class CleaningProgressCallback implements CleanTask.Callback {
    public CleaningProgressCallback(CleaningAnimationActivity cleaningAnimationActivity) {
    }

    @Override
    public void onSizeCleaned(long size) {
        // Adds to a static total shared by all instances; nothing in this class resets it.
        CleaningAnimationActivity.cleanedSize += size;
    }

    @Override
    public void onCleanCompleted(boolean isCompleted) {
        Log.d(CleaningAnimationActivity.TAG, "onCleanCompleted: is successfully completed: " + isCompleted);
    }

}
