/*
 * Drives the scanning stage of the boost flow: a one-shot Lottie animation plays while an
 * AnimatedAppPanel refreshes its app list off the main thread and steps through entries every
 * second. When the animation ends, the activity opens OptimizationSettingsActivity, forwards the
 * "skip_permissions" flag and finishes. If usage-stats access is missing and not skipped, a
 * non-cancellable PermissionDialog comes first, and its callbacks either open the system
 * usage-access settings or start the scan without it. onCreate also advances a
 * "gift_box_visibility" counter in preferences, and onStop halts the panel slideshow.
 */
package mobile.expert.app.ui.boost;

import common.core.util.Analytics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.AppPreferences;
import app.ui.dialog.ScanCancelDialog;
import app.boost.actions.ScanningBackClickListener;
import app.ui.permission.PermissionDialog;
import app.ui.permission.PermissionDialogHelper;
import app.util.AnimatedAppPanel;
import app.util.BannerListRefreshAction;
import app.util.NoOpObserver;
import app.util.PermissionHelper;
import app.util.ThumbnailFlyInConsumer;

import java.util.concurrent.TimeUnit;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class OptimizationScanningActivity extends AppCompatActivity implements PermissionDialog.PermissionDialogListener {

    public AnimatedAppPanel appPanel;
    public RelativeLayout runningTrack;
    public ImageView backButton;
    public LottieAnimationView animationView;
    public TextView packageNameView;
    public AppPreferences prefs;

    public void onBackPressed() {
        // Back only offers a cancel dialog; the dialog decides whether scanning is abandoned.
        Analytics.logEvent("ram_scan_try_stop");
        new ScanCancelDialog().show(getSupportFragmentManager(), null);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket);
        Analytics.logEvent("ram_scan_screen");

        animationView = findViewById(R.id.imgAnim);
        backButton = findViewById(R.id.back);
        packageNameView = findViewById(R.id.tvPackageName);
        runningTrack = findViewById(R.id.rl_running_track);
        appPanel = new AnimatedAppPanel(this);

        prefs = new AppPreferences(this);
        // The counter stops at 3; for example 0 becomes 1 and 2 becomes 3, but a stored 3 stays 3.
        if (prefs.sharedPreferences.getInt("gift_box_visibility", 0) < 3) {
            AppPreferences preferences = prefs;
            int visibility = preferences.sharedPreferences.getInt("gift_box_visibility", 0) + 1;
            preferences.editor.putInt("gift_box_visibility", visibility);
            preferences.editor.commit();
        }

        backButton.setOnClickListener(new ScanningBackClickListener(this));
        // The permission prompt appears only when both checks fail; a caller that sets
        // "skip_permissions" goes straight to scanning even without access.
        if (!MainActivity.hasUsageStatsPermission(this) && !getIntent().getBooleanExtra("skip_permissions", false)) {
            PermissionDialog permissionDialog = PermissionDialog.newInstance(getString(R.string.optimization_scanning_activity_label), "Activity");
            // Not cancellable, so the dialog can only be dismissed through its listener callbacks,
            // and each of those either starts scanning or registers the helper.
            permissionDialog.setCancelable(false);
            permissionDialog.show(getSupportFragmentManager(), null);
        } else {
            startScanning();
        }
    }

    /**
     * Nothing in this class restarts the slideshow, so the panel stays stopped after the screen
     * returns from the background.
     */
    public void onStop() {
        super.onStop();
        appPanel.stopSlideshow();
    }

    /**
     * Can run from onCreate, onClose or onActivityResult; each call adds another end listener to
     * the same animation view.
     */
    public final void startScanning() {
        animationView.setAnimation("screen_1.json");
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            // Finishing after startActivity keeps the scanning screen out of the back stack, so
            // back from settings cannot replay the scan.
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Activity activity = OptimizationScanningActivity.this;
                Intent intent = new Intent(activity, OptimizationSettingsActivity.class);
                // Forwards the flag so the settings screen applies the same permission decision.
                intent.putExtra("skip_permissions", activity.getIntent().getBooleanExtra("skip_permissions", false));
                activity.startActivity(intent);
                activity.finish();
            }
        });
        animationView.playAnimation();

        AnimatedAppPanel panel = appPanel;
        RelativeLayout track = runningTrack;
        TextView packageView = packageNameView;
        BannerListRefreshAction refreshAction = new BannerListRefreshAction(panel);
        Completable completable = Completable.fromAction(refreshAction);
        Scheduler scheduler = Schedulers.io();
        // The list refresh runs on the IO scheduler and is observed on the main thread; the
        // interval subscription that follows is stored on the panel as slideDisposable, the handle
        // the panel keeps for its slideshow.
        completable.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new NoOpObserver(panel));
        // Ticks once per second to update the running track and package name
        panel.slideDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new ThumbnailFlyInConsumer(panel, track, packageView));
    }

    /**
     * The id argument is ignored; request code 1 is the value onActivityResult checks to resume
     * scanning.
     */
    public void onAllow(int id) {
        PermissionHelper.stopBackgroundTask();
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
    }

    /**
     * Closing the dialog starts scanning without usage access.
     */
    public void onClose() {
        startScanning();
    }

    /**
     * Cancelling only registers the helper with this activity; scanning is not started from here.
     */
    public void onPermissionCancel() {
        PermissionDialogHelper.register(this);
    }

    /**
     * Scanning starts on request code 1 whatever the result code, so it proceeds whether or not
     * access was granted in settings.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            startScanning();
        }
    }
}
