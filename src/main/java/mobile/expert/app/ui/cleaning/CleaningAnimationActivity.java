/*
 * A Lottie animation and a background delete run at the same time, and the pending counter opens
 * the result screen only after both report back. The groups are parsed from JSON with Gson, which
 * honors only @Expose fields. Freed bytes are summed into the static cleanedSize, which the result
 * screens read.
 */
package mobile.expert.app.ui.cleaning;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.List;

import app.AppPreferences;
import app.cleaning.listener.CleanCompletedLogger;
import app.cleaning.listener.CleanTask;
import app.cleaning.listener.CleaningGroupListToken;
import app.cleaning.listener.CleaningProgressCallback;
import app.cleaning.listener.ExternalDataCleanTask;
import app.util.CacheCleanTask;
import common.core.util.Analytics;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;
import kotlin.io.FilesKt;
import mobile.expert.app.R;

/**
 * Deletes the junk the scan screen stored under "group_items" (the selected items only) while the
 * cleaning animation plays, then opens the result once both have ended.
 */
public class CleaningAnimationActivity extends AppCompatActivity {
    public static String TAG = "CleaningAnimationActivity";
    /** When the last clean started; 0 when the scan found nothing to clean. */
    public static long sessionTime;
    /** Bytes the last clean freed. */
    public static long cleanedSize;

    /** The animation and the deleting, each counted off when it ends. */
    public int pending = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_animation);
        Analytics.logEvent("junk_clean_screen");
        // Reset before the work starts, so the result screens show this clean's numbers and not
        // the previous one's.
        sessionTime = System.currentTimeMillis();
        cleanedSize = 0;
        // Parsed on the main thread. A missing entry falls back to an empty array, which leaves
        // nothing to delete but still counts down once.
        List<BoostSession> groups = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(new AppPreferences(this).prefs.getString("group_items", "[]"), new CleaningGroupListToken(this).getType());
        LottieAnimationView animationView = findViewById(R.id.animation);
        animationView.setAnimation("cleaning_animation.json");
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onPartDone();
            }
        });
        animationView.playAnimation();
        // The delete runs on an io thread and reports on the main thread. An error also counts as
        // done, so a failed clean still reaches the result screen with what was counted so far.
        Completable.fromAction(() -> clean(groups)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPartDone, error -> onPartDone());
    }

    /** Cleaning cannot be left half done. */
    @Override
    public void onBackPressed() {
    }

    /** Deletes the selected items of every group and adds their bytes to cleanedSize. */
    public void clean(List<BoostSession> groups) throws Exception {
        for (BoostSession group : groups) {
            // Groups whose count is 5 are handed whole to ExternalDataCleanTask and skip the
            // per-item loop below.
            if (group.count == 5) {
                // Messenger media: the task reports the bytes of each entry it deletes.
                new ExternalDataCleanTask(new CleanTask(group, new CleaningProgressCallback(this))).run();
                continue;
            }
            // For count 1 or 2, the cache task runs on the thread pool and get() blocks this io
            // thread until it returns; the && skips the task for every other group.
            boolean packageFolders = group.count == 1 || group.count == 2;
            // App data and caches are deleted per package by the cache clean task.
            boolean foldersCleaned = packageFolders && new CacheCleanTask(this, group, CleanCompletedLogger.INSTANCE)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            // In the package groups, every selected item is counted once the group task returns
            // true. In other groups, each selected path is deleted and counted only when
            // deleteRecursively returns true.
            for (AppItem item : group.items) {
                // Old APKs, empty folders and big videos are each one file or folder; an empty
                // folder may hold empty folders, which go with it.
                if (item.selected && (packageFolders ? foldersCleaned : FilesKt.deleteRecursively(new File(item.path)))) {
                    cleanedSize += item.size;
                }
            }
        }
    }

    public void onPartDone() {
        // The first end drops pending to 1 and the second to 0, in either order, so the result
        // screen opens once.
        if (--pending == 0) {
            startActivity(new Intent(this, CleaningResultActivity.class));
            finish();
        }
    }
}
