/*
 * Runs a ten-second analysis screen, then opens TemperatureOptimizationActivity with a temperature
 * and a list of app package names. The temperature comes from the first usable file in the path
 * resource array, or from battery broadcasts when that gives nothing. onCreate sets up ads for
 * non-VIP users, registers the battery receiver, starts the progress timer and calls
 * initTemperatureDevice. initTemperatureDevice collects installed user apps and recently used apps
 * on an io thread, then picks package names on the main thread. When the timer ends, either the
 * loaded interstitial is shown and its close handler opens the next screen, or the screen opens
 * directly.
 */
package mobile.expert.app.ui.temperature;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.events.EventUtils;
import mobile.expert.app.models.SettingsUtils;
import mobile.expert.app.ui.temperature.models.TemperaturePackage;
import mobile.expert.app.utils.AppDetails;

import org.greenrobot.eventbus.EventBus;

public class TemperatureAnalyzeActivity extends Activity {

    private ProgressBar progressBar;
    private TextView tvTitle, tvText;
    /**
     * Tick counter that drives the progress bar and status text; it is forced to 100 when the
     * timer ends, the only state in which back press closes the screen.
     */
    private int count = 0;
    private Display display;
    private final String TEMPERATURE_KEY = "temperature";
    /**
     * Battery temperature in whole °C, set by mBatInfoReceiver; used wherever temperature is 0.
     */
    private int temperatureBattery;
    private int REQUEST_CODE = 121;
    private CountDownTimer countDownTimer;
    /**
     * Set once an interstitial is ready; onFinish shows the ad only when this is true.
     */
    private boolean adLoaded = false;
    private float critical_temperature = 45, medium_temperature = 35;
    private boolean getPermission = false;
    private boolean startForceStop = false;
    /**
     * Unit label passed to the next screen: "F" for the en_US, es_BZ and en_PW locales, otherwise
     * "°C".
     */
    private String signTemp;
    /**
     * Names of recently used apps, filled in onComplete; sent on when non-empty or when usage
     * access is granted.
     */
    private Set<String> packageNameSet = new HashSet<>();
    private Set<String> packageAllNameSet = new HashSet<>();
    private List<ApplicationInfo> packagesTemp = new ArrayList<>();
    private List<ApplicationInfo> packages = new ArrayList<>();
    private List<ApplicationInfo> packagesAfterLollipop = new ArrayList<>();
    private PackageManager packageManager;
    private List<PackageInfo> packagesForLollipop = new ArrayList<>();
    /**
     * CPU temperature in °C from initTemperatureDevice; 0 means no usable reading, so the battery
     * value is used instead.
     */
    private float temperature = 0;
    /**
     * Non-stopped user apps collected on the io thread; the fallback package list when usage
     * access is denied and packageNameSet is empty.
     */
    private List<String> tempPackageList = new ArrayList<>();
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private String txtTemperature;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_analyze);

        // The display size is read later in onComplete to size app icons.
        display = Objects.requireNonNull(getWindowManager().getDefaultDisplay());

        mAdView = findViewById(R.id.adViewTrash);
        ImageView imgVip = findViewById(R.id.imgLogo);

        // Non-VIP users get a banner ad; VIP users see the logo image in its place.
        if (SettingsUtils.isNotVip()) {
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            EventUtils.event("Banner_Process");
        } else {
            mAdView.setVisibility(View.INVISIBLE);
            imgVip.setVisibility(View.VISIBLE);
        }

        if (SettingsUtils.isNotVip()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(MainActivity.KEY_ADS);
            // Closing the interstitial opens the optimization screen. Without a loaded ad, onFinish
            // opens it itself.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;
                    MainActivity mainActivity = new MainActivity();
                    mainActivity.dismissProgressDialog();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startTemperatureOptimizationActivity();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    MainActivity mainActivity = new MainActivity();
                    mainActivity.dismissProgressDialog();
                }
            });
        } else {
            MainActivity mainActivity = new MainActivity();
            mainActivity.dismissProgressDialog();
        }


        // The interstitial is only created and loaded for non-VIP users, so mInterstitialAd stays
        // null for VIP users; onFinish checks isNotVip before using it.
        if (SettingsUtils.isNotVip())
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        tvTitle = findViewById(R.id.tv_title);
        tvText = findViewById(R.id.tv_message);
        progressBar = findViewById(R.id.progressBar);

        // Battery broadcasts keep temperatureBattery current; ACTION_BATTERY_CHANGED is sticky, so
        // registering also delivers the latest value right away.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(mBatInfoReceiver, filter);
        tvText.setText(R.string.rocket_list_item_1);
        // Ten seconds at 100 ms per tick gives about 100 ticks, so count roughly tracks percent;
        // the status text changes at 33, 66 and 88.
        countDownTimer = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long milis) {
                if (count <= 100)
                    progressBar.setProgress(count);
                switch (count) {
                    case 33:
                        tvText.setText(R.string.find_running_apps);
                        break;
                    case 66:
                        tvText.setText(R.string.calculate_temp);
                        break;
                    case 88:
                        tvText.setText(R.string.analyze_data);
                        break;
                }
                count++;
            }

            @Override
            public void onFinish() {
                tvText.setText(R.string.analyze_done);
                progressBar.setProgress(100);
                // Setting count to 100 lets onBackPressed close the screen.
                count = 100;
                setResult(RESULT_OK);
                if (SettingsUtils.isNotVip() && adLoaded) {
                    EventUtils.event("Interstitial_Process");
                    mInterstitialAd.show();
                } else
                    startTemperatureOptimizationActivity();

            }
        }.start();

        // Fahrenheit is chosen only for these three exact locale strings; every other locale uses
        // Celsius.
        if (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW"))
            signTemp = "F";
        else
            signTemp = "°C";

        // packageManager must be set before initTemperatureDevice, whose background action uses
        // it.
        packageManager = getPackageManager();
        initTemperatureDevice();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the analysis runs; it only leaves once the timer has finished.
        if (count == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            // The extra is in tenths of a degree Celsius, e.g. 352 -> 35 after integer division; a
            // missing or zero value leaves the previous reading.
            if (intent.getIntExtra(TEMPERATURE_KEY, 0) > 0) {
                temperatureBattery = intent.getIntExtra(TEMPERATURE_KEY, 0) / 10;
            }
            // Prefers the CPU reading; with none (temperature 0) the label is built from the
            // battery value, e.g. 35 °C -> "95 F" in a Fahrenheit locale.
            if (temperature == 0) {
                if (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW")) {
                    txtTemperature = Math.round(Math.round((temperatureBattery * 9 / 5 + 32))) + " F";
                    signTemp = "F";
                } else {
                    signTemp = "°C";
                    txtTemperature = Math.round(temperatureBattery) + "C";
                }

            } else {
                if (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW")) {
                    txtTemperature = Math.round(Math.round((temperature * 9 / 5 + 32))) + " F";
                    signTemp = "F";
                } else {
                    signTemp = "°C";
                    txtTemperature = Math.round(temperature) + "C";
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from opening the next screen after this activity is
        // gone.
        countDownTimer.cancel();
        EventBus.getDefault().unregister(this);

        unregisterReceiver(mBatInfoReceiver);
    }


    private void startTemperatureOptimizationActivity() {
        Intent intent = new Intent(this, TemperatureOptimizationActivity.class);
        Bundle b = new Bundle();
        int roundedTemperature;
        // The whole-number temperature in the unit named by signTemp, e.g. 40.0 °C ->
        // 104 F.
        if ((signTemp != null) && (signTemp.contains("F"))) {
            // For the battery value the arithmetic is integer, e.g. 36 -> 36 * 9 = 324, / 5 = 64,
            // + 32 = 96.
            if (temperature == 0)
                roundedTemperature = Math.round(temperatureBattery * 9 / 5 + 32);
            else
                roundedTemperature = Math.round(temperature * 9 / 5 + 32);
        } else {
            if (temperature == 0)
                roundedTemperature = Math.round(temperatureBattery);
            else
                roundedTemperature = Math.round(temperature);
        }

        // The non-short-circuit & always calls checkUsageStats. tempPackageList is sent only when
        // no recent apps were picked and usage access is denied; with access granted,
        // packageNameSet is sent even if empty.
        if (packageNameSet.isEmpty() & !checkUsageStats()) {

            intent.putExtra("temperature_package", new TemperaturePackage(new ArrayList<>(tempPackageList), roundedTemperature, signTemp));
        } else {
            intent.putExtra("temperature_package", new TemperaturePackage(new ArrayList<>(packageNameSet), roundedTemperature, signTemp));
        }

        // Display string for the next screen, with two spaces before F and one before C; the unit
        // is chosen from the locale here rather than from signTemp.
        if (temperature == 0) {
            if (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW"))
                intent.putExtra("temperature", Math.round(temperatureBattery * 9 / 5 + 32) + "  F");
            else
                intent.putExtra("temperature", Math.round(temperatureBattery) + " C");
        } else {
            if (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW"))
                intent.putExtra("temperature", Math.round(temperature * 9 / 5 + 32) + "  F");
            else
                intent.putExtra("temperature", Math.round(temperature) + " C");
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initTemperatureDevice() {
        // Tries each path in the resource array in order and keeps the first positive reading.
        TypedArray pathsArray = getResources().obtainTypedArray(R.array.path);
        for (int i = 0; i < pathsArray.length(); i++) {
            temperature = cpuTemperature(pathsArray.getString(i));
            // cpuTemperature divides by 1000, so a file holding 45000 gives 45.0, while one
            // holding 45 gives 0.045 and is scaled back to 45.0.
            if ((temperature > 0) && (temperature < 1))
                temperature = temperature * 1000;
            if (temperature > 0)
                break;
        }
        // Readings above 100 are discarded, leaving 0 so the battery value is used.
        if (temperature > 100)
            temperature = 0;
        pathsArray.recycle();


        // The lists are emptied on the main thread before the io-thread work refills them.
        tempPackageList.clear();
        packageNameSet.clear();
        packagesTemp.clear();
        packages.clear();


        packagesAfterLollipop.clear();
        packagesForLollipop.clear();


        // Taken once so the usage query window and the four-hour age check share the same end
        // time.
        long endTime = System.currentTimeMillis();

        Completable.fromAction(() -> {
            packagesTemp = packageManager.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packagesTemp) {
                // Keeps non-system apps other than this app and skips names of more than two
                // segments starting with com.android or com.example; e.g. com.android.chrome is
                // skipped but com.android alone is not.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM &&
                        (!packageInfo.packageName.equals(getApplicationContext().getPackageName()))
                        && !((packageInfo.packageName.split("\\.").length > 2)
                        && packageInfo.packageName.split("\\.")[0].equals("com")
                        && packageInfo.packageName.split("\\.")[1].equals("android"))
                        && !((packageInfo.packageName.split("\\.").length > 2)
                        && packageInfo.packageName.split("\\.")[0].equals("com")
                        && packageInfo.packageName.split("\\.")[1].equals("example"))) {
                    // Every kept app goes into packages; only those not in the stopped state also
                    // go into tempPackageList.
                    if (!AppDetails.isStoppedApplication(packageInfo))
                        tempPackageList.add(packageInfo.packageName);
                    packages.add(packageInfo);
                }
            }

            // Without usage access this block is skipped, leaving packagesAfterLollipop empty.
            if (checkUsageStats()) {

                UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

                // 86400000 / 24 / 12 is 300000 ms, so the query covers the last five minutes
                // before endTime.
                List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, endTime - 86400000 / 24 / 12, endTime);

                // Returning ends the action normally, so onComplete still runs, with an empty
                // packagesAfterLollipop.
                if (queryUsageStats == null || queryUsageStats.isEmpty()) {
                    return;
                }
                for (UsageStats stats : queryUsageStats) {
                    for (ApplicationInfo packageInfo : packages) {
                        // An app counts as recent when its last use is within 4 hours (14,400,000
                        // ms) of endTime; the contains check adds each app at most once.
                        if ((packageInfo.packageName.equals(stats.getPackageName())) && (endTime - stats.getLastTimeUsed()) <= (4 * 60 * 60 * 1000)) {
                            if (!AppDetails.isStoppedApplication(packageInfo) && !packagesAfterLollipop.contains(packageInfo))
                                packagesAfterLollipop.add(packageInfo);
                            break;
                        }
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())// method executed in io Thread instead UI thread
                .observeOn(AndroidSchedulers.mainThread()) // method executed on UI thread
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        int appSize;
                        // The loop draws random entries until packageNameSet holds as many names
                        // as packagesAfterLollipop has entries, so it ends with every recent app's
                        // name in the set.
                        if (packagesAfterLollipop.size() > 0) {
                            appSize = packagesAfterLollipop.size();
                            while (packageNameSet.size() < appSize) {
                                Random random = new Random();
                                String packageName = packagesAfterLollipop.get(random.nextInt(packagesAfterLollipop.size())).packageName;
                                packageNameSet.add(packageName);
                            }
                            for (ApplicationInfo applicationInfo : packagesAfterLollipop) {
                                packageAllNameSet.add(applicationInfo.packageName);
                            }
                        }

                        Point displaySize = new Point();
                        display.getSize(displaySize);
                        int width = displaySize.x;
                        LinearLayout.LayoutParams layoutParams;
                        for (String packName : packageNameSet) {
                            // Icon views are square, one sixth of the display width, e.g. 180 px
                            // on a 1080 px wide display, with 15 px padding.
                            layoutParams = new LinearLayout.LayoutParams(width / 6, width / 6);

                            ImageView imageView = new ImageView(TemperatureAnalyzeActivity.this);
                            int padding = 15;
                            imageView.setPadding(padding, padding, padding, padding);
                            imageView.setLayoutParams(layoutParams);
                            try {
                                // A package removed since the scan throws NameNotFoundException,
                                // and the view is then left without an icon.
                                imageView.setImageDrawable(packageManager.getApplicationIcon(packName));
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Reads the first line of the file as a number and divides it by 1000; a failed read or an
     * unparsable line yields 0, which initTemperatureDevice treats as no reading.
     */
    private float cpuTemperature(String path) {

        float temperature;
        try (RandomAccessFile reader = new RandomAccessFile(path, "r")) {
            String load = reader.readLine();

            // A file with no line returns 51, which initTemperatureDevice accepts as a valid
            // reading.
            if (load != null)
                temperature = Float.parseFloat(load) / 1000;
            else
                temperature = 51;

        } catch (Exception e) {
            temperature = 0;
            e.printStackTrace();
        }
        return temperature;
    }


    /**
     * Only MODE_ALLOWED counts as access; any other mode gives false, and both the usage query and
     * the choice of package list depend on this result.
     */
    private boolean checkUsageStats() {
        AppOpsManager appOps = (AppOpsManager)
                getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());

        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
