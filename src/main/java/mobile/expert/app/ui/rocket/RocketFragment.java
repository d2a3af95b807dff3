/*
 * Drives the boost dashboard: battery level and temperature, a notification count, live memory
 * load, a junk-size circle, and the entry to the optimization scan. Three sources write into this
 * fragment's views. The first is a battery broadcast receiver. The second is an Rx interval whose
 * memory results reach RocketMemoryUpdater. The third is a CleanManager scan whose callbacks color
 * the junk circle. The active flag is cleared in onPause and onStop and set in onResume, and the
 * scan callbacks check it before touching views. The receiver and subscription live from
 * onViewCreated to onDestroyView, and the scan from onStart to onStop.
 */
package mobile.expert.app.ui.rocket;

import common.core.util.Analytics;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import app.AppPreferences;
import j.a.a.model.boost.BoostSession;
import app.ui.base.BaseLayoutFragment;
import app.ui.rocket.RocketBatteryClickListener;
import app.ui.rocket.RocketJunkCleanClickListener;
import app.ui.rocket.RocketMemoryLoader;
import app.ui.rocket.RocketMemoryUpdater;
import app.ui.rocket.RocketNotificationClickListener;
import app.ui.rocket.RocketOptimizeClickListener;
import app.ui.rocket.RocketTemperatureClickListener;
import app.util.CleanManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;

@SuppressWarnings("ALL")
public class RocketFragment extends BaseLayoutFragment {
    public FrameLayout batteryInfoButton, tempInfoButton, notificationInfoButton;
    public TextView batteryLevelText, tempText, notificationText;
    public ProgressBar batteryProgress, tempProgress;
    private HashSet<String> hashSet = new HashSet<>();
    private HashSet<String> ignore = new HashSet<>();
    public Button optimizeButton;
    public TextView leftText1, leftText12, leftText32, rocketText, leftText13, leftText33;
    public ProgressBar junkCleanProgress;
    public int progressValue = 0;
    public LottieAnimationView gearAnimation;
    public ActivityManager activityManager;
    public AppPreferences prefs;
    /**
     * Starts as an already-disposed placeholder until onViewCreated stores the real subscription.
     */
    public Disposable disposable = Disposables.disposed();
    public FrameLayout cleanerCircleContainer;
    public TextView totalSizeText;
    public CleanManager scanManager;
    public final ArrayList<BoostSession> items = new ArrayList<>();
    private ArrayList<BoostSession> apkTrash = new ArrayList<>();
    private ArrayList<BoostSession> memoryTrash = new ArrayList<>();
    private ArrayList<BoostSession> oftenTrash = new ArrayList<>();
    private ArrayList<BoostSession> otherTrash = new ArrayList<>();
    /**
     * Bytes last reported through onSizeChanged; read by the listener's onStart and onComplete.
     */
    public long totalJunkSize = 0;
    public boolean active = true;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_rocket;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.logEvent("Banner_Bottom");
        ((MainActivity) getActivity()).setToolbarTitle(R.string.rocket_tv_boost);
        getActivity().getPackageManager();
        gearAnimation = view.findViewById(R.id.btnRocket);

        leftText1 = view.findViewById(R.id.left_text1);
        leftText12 = view.findViewById(R.id.left_text12);
        leftText32 = view.findViewById(R.id.left_text32);

        leftText13 = view.findViewById(R.id.left_text13);
        leftText33 = view.findViewById(R.id.left_text33);

        optimizeButton = view.findViewById(R.id.btn_rocket_optimiz);
        rocketText = view.findViewById(R.id.txtRocket);
        cleanerCircleContainer = view.findViewById(R.id.iv_cleaner_circle_container);
        totalSizeText = view.findViewById(R.id.txtTotalSize);
        batteryProgress = view.findViewById(R.id.pgBatteryInfo);
        tempProgress = view.findViewById(R.id.pgTempInfo);
        junkCleanProgress = view.findViewById(R.id.pgJunkClean);

        batteryInfoButton = view.findViewById(R.id.btnBatteryInfo);
        tempInfoButton = view.findViewById(R.id.btnTempInfo);
        notificationInfoButton = view.findViewById(R.id.btnNotificationInfo);

        batteryLevelText = view.findViewById(R.id.txtBatteryLvL);
        tempText = view.findViewById(R.id.txtTempInfo);
        notificationText =  view.findViewById(R.id.txtNotificationInfo);

        AnimationUtils.loadAnimation(getContext(), R.anim.circle);

        leftText1.setText("?");
        activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        prefs = new AppPreferences(getContext());

        // Restores the time saved as a string by openOptimizationScan; a missing or empty value
        // gives 0.
        artificialTimestamp = prefs.preferences.getString("artificially", "").length() > 0
                ? Long.valueOf(prefs.preferences.getString("artificially", "")) : 0;

        prefs.editor.putBoolean("cleaner_show_dialog_after_fragment", true);
        prefs.editor.commit();

        // The static guide flag is cleared before opening the scan, so the request is consumed
        // once.
        if (Analytics.fromOptimizeGuide) {
            Analytics.fromOptimizeGuide = false;
            openOptimizationScan();
        }

        optimizeButton.setOnClickListener(new RocketOptimizeClickListener(this));

        Log.d("setSuppScreen", "RocketFragment 160");
        batteryInfoButton.setOnClickListener(new RocketBatteryClickListener(this));

        tempInfoButton.setOnClickListener(new RocketTemperatureClickListener(this));

        notificationText.setText(String.valueOf(prefs.getLong("notification_list_info_total_size")));
        notificationInfoButton.setOnClickListener(new RocketNotificationClickListener(this));
        ((MainActivity) getActivity()).analytics.setCurrentScreen(getActivity(), "Rocket", null);
        Log.d("setSuppScreen", "RocketFragment 163");
        // ACTION_BATTERY_CHANGED is sticky, so the receiver runs soon after registration and the
        // panel fills without waiting. Power connect and disconnect also trigger a redraw.
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        getActivity().registerReceiver(batteryReceiver, ifilter);
        // Reload memory usage every 4 seconds and show it on the main thread
        Observable<Long> interval = Observable.interval(0L, 4L, TimeUnit.SECONDS);
        RocketMemoryLoader memoryLoader = new RocketMemoryLoader(this);
        // The interval's first tick comes at 0 seconds. RocketMemoryLoader maps each tick on an io
        // thread. The Disposable is kept so onDestroyView can stop the ticks.
        disposable = interval.map(memoryLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RocketMemoryUpdater(this));
        // Only built here; onStart begins the scan and onStop cancels it.
        scanManager = new CleanManager(items, listener, requireContext());
        cleanerCircleContainer.setOnClickListener(new RocketJunkCleanClickListener(this));
    }

    public final CleanManager.CleanListener listener = new CleanManager.CleanListener() {
        @Override
        public void onStart() {
            // runOnUiThread moves the text update to the UI thread, and requireActivity throws if
            // the fragment is no longer attached.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        totalSizeText.setText(Html.fromHtml(String.format(getResources().getString(R.string.rocket_cleaner_circle_total_size), Analytics.formatSizeNumber(totalJunkSize), Analytics.formatSizeUnit(totalJunkSize))));
                    }
                }
            });

        }

        @Override
        public void onComplete() {
            if (active) {
                // Reset to 0 first so the animated setProgress below rises from zero.
                junkCleanProgress.setProgress(0);
                // Integer division: 300 MB gives 300 / 1024 = 0 and picks yellow at 50. 3072 MB
                // gives 3 and picks red at 90. Under 200 MB is green at 10. 1024 to 2047 MB divide
                // to 1 and stay yellow.
                long junkMb = totalJunkSize / 1024 / 1024;
                if (junkMb < 200) {
                    junkCleanProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_green_junck_clean));
                    // The animated two-argument setProgress exists from API 24 (N); older versions
                    // set the value directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        junkCleanProgress.setProgress(10, true);
                    } else {
                        junkCleanProgress.setProgress(10);
                    }
                } else if ((junkMb >= 200) && ((junkMb / 1024) < 2)) {
                    junkCleanProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_yellow_junck_clean));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        junkCleanProgress.setProgress(50, true);
                    } else {
                        junkCleanProgress.setProgress(50);
                    }
                } else if ((junkMb / 1024) >= 2) {
                    junkCleanProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_red_junck_clean));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        junkCleanProgress.setProgress(90, true);
                    } else {
                        junkCleanProgress.setProgress(90);
                    }
                }
            }
        }

        @Override
        public void onSizeChanged(long totalJunk) {
            // Only stores the total; onStart reads this field to redraw the text.
            totalJunkSize = totalJunk;
        }

        @Override
        public void onStageDone(String value) {

        }
    };


    /**
     * RAM percent 0–50, or cache true, gives green; 51–79 orange; anything else red. So 50.5, 79.5
     * or a negative value all end up red.
     */
    public final void updateGearAnimation(double ram, boolean cache) {
        if ((ram >= 0.0d && ram <= 50.0d) || cache) {
            gearAnimation.setAnimation("green_gear.json");
            rocketText.setTextColor(getResources().getColor(R.color.color_green_circle));
            gearAnimation.playAnimation();
        } else if (ram >= 51.0d && ram <= 79.0d) {
            gearAnimation.setAnimation("orange_gear.json");
            rocketText.setTextColor(getResources().getColor(R.color.color_yellow_circle));
            gearAnimation.playAnimation();
        } else {
            gearAnimation.setAnimation("red_gear.json");
            rocketText.setTextColor(getResources().getColor(R.color.color_red_circle));
            gearAnimation.playAnimation();
        }
    }

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            batteryLevelText.setText(BatteryTempReceiver.batteryLevel + "%");
            batteryProgress.setProgress(0);
            // 0–19 gives red text and ring, 20–49 yellow, 50 and above green. The level is then
            // the progress value, so 35 shows a yellow ring at 35.
            if (BatteryTempReceiver.batteryLevel <= 19) {
                batteryLevelText.setTextColor(Color.parseColor("#EA4543"));
                batteryProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_red_rocket_panel_info));
            } else if (BatteryTempReceiver.batteryLevel >= 20 && BatteryTempReceiver.batteryLevel <= 49) {
                batteryLevelText.setTextColor(Color.parseColor("#4E4F5A"));
                batteryProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_yellow_rocket_panel_info));
            } else if (BatteryTempReceiver.batteryLevel >= 50) {
                batteryLevelText.setTextColor(Color.parseColor("#4E4F5A"));
                batteryProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_green_rocket_panel_info));
            }
            batteryProgress.setProgress(BatteryTempReceiver.batteryLevel);
            // Fahrenheit for these locales, Celsius otherwise
            if (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW")) {
                // 30 degrees becomes 30 * 9 / 5 + 32 = 86 before rounding.
                tempText.setText(Math.round(Math.round(BatteryTempReceiver.batteryTemperature * 9 / 5 + 32)) + "℉");
            } else {
                tempText.setText(Math.round(BatteryTempReceiver.batteryTemperature) + "℃");
            }
            tempProgress.setProgress(0);
            // Buckets use the rounded Celsius value: up to 25 is green at 10, 26–30 yellow at 50,
            // 31 and above red at 90. When isArtificiallyCooled returns true at 31 or more, no
            // branch runs and the ring keeps the 0 set above.
            if (Math.round(BatteryTempReceiver.batteryTemperature) <= 25) {
                tempText.setTextColor(Color.parseColor("#4E4F5A"));
                tempProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_green_rocket_panel_info));
                tempProgress.setProgress(10);

            } else if (Math.round(BatteryTempReceiver.batteryTemperature) >= 26 && Math.round(BatteryTempReceiver.batteryTemperature) <= 30) {
                tempText.setTextColor(Color.parseColor("#4E4F5A"));
                tempProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_yellow_rocket_panel_info));
                tempProgress.setProgress(50);

            } else if (Math.round(BatteryTempReceiver.batteryTemperature) >= 31 && (BatteryTempReceiver.isArtificiallyCooled(getContext()) == false)) {
                tempText.setTextColor(Color.parseColor("#EA4543"));
                tempProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_red_rocket_panel_info));
                tempProgress.setProgress(90);
            }
            // The static flag overrides every bucket above, forcing green at 10 whatever the
            // temperature.
            if (BatteryTempReceiver.artificiallyCooled == true) {
                tempText.setTextColor(Color.parseColor("#4E4F5A"));
                tempProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_determinate_progress_bar_green_rocket_panel_info));
                tempProgress.setProgress(10);
            }
        }
    };


    /**
     * Saves the start time under "artificially" only when overlays may be drawn. Saves
     * "rocket_menu_notification" in every case, then opens OptimizationScanningActivity.
     */
    public final void openOptimizationScan() {
        if (Settings.canDrawOverlays(getContext())) {
            artificialTimestamp = System.currentTimeMillis();
            prefs.editor.putString("artificially", String.valueOf(artificialTimestamp));
            prefs.editor.commit();
        }
        prefs.editor.putLong("rocket_menu_notification", System.currentTimeMillis());
        prefs.editor.commit();
        startActivity(new Intent(getContext(), OptimizationScanningActivity.class));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Stops the memory ticks and releases the receiver registered in onViewCreated.
        disposable.dispose();
        getActivity().unregisterReceiver(batteryReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        gearAnimation.playAnimation();
        // Keeps the gear replaying while the screen is shown; onStop cancels it.
        gearAnimation.setRepeatCount(9999);
        active = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When this check fails, the total is hidden and no scan starts, so onComplete will
        // not update the progress.
        if (Analytics.hasStorageAccess(requireContext())) {
            totalSizeText.setVisibility(View.VISIBLE);
            scanManager.startScan();
        } else {
            totalSizeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Cleared before cancelling, so scan callbacks that arrive from now on skip their view
        // updates.
        active = false;
        gearAnimation.cancelAnimation();
        scanManager.cancelAll();
        super.onStop();
    }

    /**
     * Millisecond time of the last optimization start, loaded in onViewCreated and updated by
     * openOptimizationScan.
     */
    public long artificialTimestamp;
    /** Counts the high-RAM broadcasts sent; RocketMemoryUpdater sends at most one. */
    public int ramAlertCount;
}
