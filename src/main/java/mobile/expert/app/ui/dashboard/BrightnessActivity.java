/*
 * Runs a timed "optimizing" screen for the battery mode given by the intent's "type" extra (0, 1
 * or 2), stepping the message text at fixed points of a progress bar. When the countdown ends, it
 * writes the "brightness" extra to the system screen brightness if the app may change system
 * settings, then opens DashboardOptimizationActivity with a mode label from getModeType. For
 * non-VIP users it also loads a banner and an interstitial ad. The ad listener records whether the
 * interstitial loaded, which decides whether onFinish shows the ad or navigates directly. The
 * fields count and finished are shared by the timer callbacks, onStart and onBackPressed.
 */
package mobile.expert.app.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.events.EventUtils;
import mobile.expert.app.models.SettingsUtils;

public class BrightnessActivity extends Activity {

    /**
     * Built in onCreate, started in onStart and cancelled in onStop, so onCreate must run before
     * either.
     */
    private CountDownTimer countDownTimer;
    private TextView tvTitle, tvText;
    /**
     * Ticks since the countdown last started; drives the progress bar and message stages, is
     * forced to 100 in onFinish, and gates the back button.
     */
    private int count = 0;
    /**
     * Set only in onFinish; once true, onStart no longer restarts the countdown.
     */
    private boolean finished = false;
    private ProgressBar progressBar;
    private boolean getRequestPermission = false;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Set only by the interstitial's onAdLoaded callback and read in onFinish to choose between
     * showing the ad and navigating directly.
     */
    private boolean adLoaded = false;


    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brightness);

        mAdView = findViewById(R.id.adViewTrash);
        ImageView imgLogo = findViewById(R.id.imgLogo);

        // VIP users get no banner; INVISIBLE keeps the banner's layout space while the logo is
        // shown instead.
        if (SettingsUtils.isNotVip()) {


            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            EventUtils.event("Banner_Process");
        }else {
            mAdView.setVisibility(View.INVISIBLE);
            imgLogo.setVisibility(View.VISIBLE);

        }


        // mInterstitialAd is created only for non-VIP users, so every later use of it sits behind
        // the same isNotVip check.
        if (SettingsUtils.isNotVip()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(MainActivity.KEY_ADS);
            // Closing the ad leads to the results screen. Without a loaded ad, onFinish goes
            // there itself, so non-VIP users move on even when no ad appears.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;
                    MainActivity closeLoader = new MainActivity();
                    closeLoader.dismissProgressDialog();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent intent = new Intent(BrightnessActivity.this, DashboardOptimizationActivity.class);
                    Log.d("TAG", "onAdClosed: " + getModeType());
                    intent.putExtra("battery_mode", getModeType());
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    MainActivity closeLoader = new MainActivity();
                    closeLoader.dismissProgressDialog();
                }
            });
        }


        if (SettingsUtils.isNotVip()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }



        tvTitle = findViewById(R.id.tv_title);
        tvText = findViewById(R.id.tv_message);
        progressBar = findViewById(R.id.progressBar);


        initTextFields();

        // Runs 10000 ms with a tick every 100 ms, so count climbs by about one per tick toward
        // 100; onFinish sets 100 itself however many ticks actually arrived.
        countDownTimer = new CountDownTimer(10000, 100) {
            @Override

            public void onTick(long millisUntilFinished) {

                // Keeps the value passed to the progress bar from going above 100.
                if (count <= 100) {
                    progressBar.setProgress(count);
                }


                // Messages change when count is 25, 50 and 75, roughly 2.5, 5 and 7.5 seconds in;
                // a type outside 0 to 2 leaves the text unchanged.
                switch (count) {
                    case 25:
                        int typeSetBrightnessMessage = getIntent().getIntExtra("type", 0);
                        switch (typeSetBrightnessMessage) {
                            case 0:
                                tvText.setText(R.string.dashboard_list_item_2);
                                break;
                            case 1:
                                tvText.setText(R.string.dashboard_list_item_2_2);
                                break;
                            case 2:
                                tvText.setText(R.string.dashboard_list_item_3_2);
                                break;
                        }
                        break;

                    case 50:
                        int typeOptimizeMessage = getIntent().getIntExtra("type", 0);
                        switch (typeOptimizeMessage) {
                            case 0:
                                tvText.setText(R.string.dashboard_list_item_3);
                                break;
                            case 1:
                                tvText.setText(R.string.dashboard_list_item_2_3);
                                break;
                            case 2:
                                tvText.setText(R.string.dashboard_list_item_3_3);
                                break;
                        }

                        break;
                    case 75:

                        int typeTaskKillerMessage = getIntent().getIntExtra("type", 0);
                        switch (typeTaskKillerMessage) {
                            case 0:
                                tvText.setText(R.string.dashboard_list_item_4);
                                break;
                            case 1:
                                tvText.setText(R.string.dashboard_list_item_2_4);
                                break;
                            case 2:
                                tvText.setText(R.string.dashboard_list_item_3_4);
                                break;
                        }
                        break;
                }

                // Incremented after the checks, so the first tick shows progress 0 and the case 25
                // message appears on the 26th tick.
                count++;

            }

            @Override
            public void onFinish() {
                tvText.setText(R.string.text_done);
                progressBar.setProgress(100);
                // Setting 100 lets onBackPressed allow leaving once the run is done.
                count = 100;
                finished = true;

                // Falls back to 200 when the caller passed no brightness.
                int brightness = getIntent().getIntExtra("brightness", 200);
                // Without write-settings permission the brightness is left alone, but navigation
                // below still happens.
                if (checkPermissionWriteSettings()) {
                    try {
                        Settings.System.putInt(
                                getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS,
                                brightness);
                    } catch (Exception e) {
                        // If writing the requested value throws, the default 200 is written
                        // instead.
                        Settings.System.putInt(
                                getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS,
                                200);
                    }

                }

                // Non-VIP users with a loaded ad reach the results screen through the ad listener.
                // Everyone else goes there directly.
                if (SettingsUtils.isNotVip() && adLoaded) {
                    EventUtils.event("Interstitial_Process");
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(BrightnessActivity.this, DashboardOptimizationActivity.class);
                    intent.putExtra("battery_mode", getModeType());
                    startActivity(intent);
                }
            }
        };


    }

    /**
     * Returns the exact labels that DashboardOptimizationActivity switches on, so the two must
     * stay in step; a type other than 0, 1 or 2 yields an empty string, which matches none of its
     * cases.
     */
    private String getModeType() {
        String type = "";
        if (getIntent().getIntExtra("type", 0) == 0) {
            type = "Normal mode";
        } else if (getIntent().getIntExtra("type", 0) == 1) {
            type = "Ultra mode";

        } else if (getIntent().getIntExtra("type", 0) == 2) {
            type = "Extreme mode";
        }
        Log.d("TAG", "getModeType: "+type);
        return type;
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Starting the timer here runs the countdown from the start each time the activity comes
        // to the foreground, until it has finished once. onStop cancels it.
        if (!finished) {
            // Resetting count restarts both the progress and the back-button gate from zero.
            count = 0;
            initTextFields();
            countDownTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops ticks while the screen is hidden; since finished is still false, the next onStart
        // begins the run again from zero.
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back is only allowed before the optimization starts or after it finishes
        if (count == 100 || count == 0)
            super.onBackPressed();
    }

    /**
     * Sets the starting title and message for the mode; called in onCreate and on every restart so
     * the message stages begin again. An unknown type keeps the layout's own text.
     */
    private void initTextFields() {


        switch (getIntent().getIntExtra("type", 0)) {
            case 0:
                tvText.setText(R.string.dashboard_list_item_1);
                tvTitle.setText(R.string.dashboard_on_high);
                break;
            case 1:
                tvText.setText(R.string.dashboard_list_item_2_1);
                tvTitle.setText(R.string.dashboard_on_mid);
                break;
            case 2:
                tvText.setText(R.string.dashboard_list_item_3_1);
                tvTitle.setText(R.string.dashboard_on_low);
                break;
        }

    }

    private boolean checkPermissionWriteSettings() {

        // Settings.System.canWrite exists from Android 6.0 (M); on older versions the check treats
        // writing as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return true;
        }
    }

}
