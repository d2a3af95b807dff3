/*
 * Runs a scan screen that plays a Lottie animation and a panel slideshow, then loads the app list
 * in the background. startScanAnimation sets scanStarted, plays "screen_3.json", and when the
 * animation ends calls runScan. runScan runs AppListLoader on the io scheduler and
 * ScanCompletionTask on the main thread. Without usage access, a non-cancelable PermissionDialog
 * is shown first, and the scan starts on the first layout pass, after a return from settings,
 * after the exit dialog's positive choice or on restart. All three paths check permission first,
 * except restart, which checks scanStarted. Back and the toolbar button both open the exit
 * confirmation.
 */
package mobile.expert.app.ui.energy_options;

import common.core.util.Analytics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;

import com.google.gson.GsonBuilder;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.ui.dialog.CleanerConfirmDialog;
import app.energy.options.AppListLoader;
import app.energy.options.ScanCompletionTask;
import app.energy.options.model.EnergyItem;
import app.ui.permission.PermissionDialog;
import app.util.AnimatedAppPanel;
import app.util.PermissionHelper;

import java.util.ArrayList;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/**
 * Scan screen. The scan starts only with usage access. Otherwise a permission dialog leads to
 * the usage-access settings, and every return checks again.
 */
public class EnergyOptionsScan extends AppCompatActivity implements View.OnClickListener, PermissionDialog.PermissionDialogListener, CleanerConfirmDialog.ConfirmDialogListener {

    public static final int DEFAULT_MODE = 0;

    public CompositeDisposable disposables = new CompositeDisposable();
    public final Gson gson;
    public ImageButton btnBack;
    public TextView appsPackagesText;
    public RelativeLayout runningTrack;
    public Toolbar toolbar;
    public LottieAnimationView animationView;
    public boolean scanStarted;
    public AnimatedAppPanel scanHelper;
    public ArrayList<EnergyItem> apps;

    public EnergyOptionsScan() {
        // The Gson instance serializes only fields marked with Expose.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        apps = new ArrayList<>();
        scanStarted = false;
    }

    @Override
    public void onPermissionCancel() {
        // Declining usage access does not leave directly but asks for exit confirmation first.
        showExitDialog();
    }

    @Override
    public void onClose() {
        // Closing the permission dialog calls requestUsageStats and then returns to MainActivity,
        // finishing the scan.
        PermissionHelper.requestUsageStats(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onNegativeClick(String tag) {
        switch (tag) {
            case "DIALOG_BACK":
                PermissionHelper.requestUsageStats(this);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositiveClick(String tag) {
        // The positive exit-dialog choice resumes the scan. Usage access is checked again, and a
        // scan already under way is not restarted.
        if (!scanStarted) {
            if (MainActivity.hasUsageStatsPermission(this)) {
                startScanAnimation();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onAllow(int type) {
        PermissionHelper.stopBackgroundTask();

        // Request code 1 is matched in onActivityResult so the scan or the dialog follows the
        // return.
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without access the dialog is shown again, so the user either grants access or leaves
        // through the dialog.
        if (requestCode == 1) {
            if (MainActivity.hasUsageStatsPermission(this)) {
                startScanAnimation();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_options_scan);

        Analytics.logEvent("energysaver_scan_screen");

        toolbar = findViewById(R.id.toolbar);
        btnBack = toolbar.findViewById(R.id.btnBack);
        animationView = findViewById(R.id.imgAnim);
        appsPackagesText = findViewById(R.id.txtAppsPackages);
        runningTrack = findViewById(R.id.rl_running_track);

        btnBack.setOnClickListener(this);

        scanHelper = new AnimatedAppPanel(this);

        // Start once the first layout pass is done
        ViewGroup content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once. Otherwise every later layout
                // pass would restart the scan or reopen the dialog.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (MainActivity.hasUsageStatsPermission(EnergyOptionsScan.this)) {
                    startScanAnimation();
                } else {
                    showPermissionDialog();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaving the screen stops the slideshow and drops the scan subscription through
     * disposables; onRestart starts a started scan again.
     */
    @Override
    public void onStop() {
        super.onStop();
        scanHelper.stopSlideshow();
        // clear, not dispose, leaves the composite usable, so runScan can add a new subscription
        // after onRestart.
        disposables.clear();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A scan that was started replays from the animation, and its earlier load was dropped by
        // onStop.
        if (scanStarted) {
            startScanAnimation();
        }
    }

    public final void showExitDialog() {
        CleanerConfirmDialog dialog = CleanerConfirmDialog.newInstance(
                getString(R.string.dialog_prompt_energy_options_scan_txt_title),
                getString(R.string.dialog_prompt_energy_options_scan_txt_desc),
                getString(R.string.dialog_prompt_energy_options_scan_btn_negative),
                getString(R.string.dialog_prompt_energy_options_scan_btn_positive),
                "DIALOG_BACK", "Activity");

        dialog.show(getSupportFragmentManager(), null);
    }

    public final void showPermissionDialog() {
        PermissionDialog dialog = PermissionDialog.newInstance(getString(R.string.energy_options_scan_label), "Activity");
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), null);
    }

    public final void startScanAnimation() {
        // Set first, so onRestart and onPositiveClick know a scan has begun, even before the
        // animation ends.
        scanStarted = true;
        animationView.setAnimation("screen_3.json");
        // Clearing old listeners stops repeated calls from stacking up several runScan triggers.
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            // This override does not call super, so the one-argument form is not also called
            // through it. Either way, one end event gives one runScan.
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                runScan(EnergyOptionsScan.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                runScan(EnergyOptionsScan.this);
            }
        });
        animationView.playAnimation();
        // The slideshow runs beside the animation until onStop stops it.
        scanHelper.startSlideshow(runningTrack, appsPackagesText);
    }

    /**
     * The subscription goes into the activity's own disposables so onStop can drop it. Load errors
     * are only printed, and ScanCompletionTask is not reached.
     */
    public static void runScan(EnergyOptionsScan activity) {
        CompositeDisposable disposables = activity.disposables;

        AppListLoader loader = new AppListLoader(activity);
        disposables.add(Completable.fromAction(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScanCompletionTask(activity), Throwable::printStackTrace));
    }
}
