/*
 * A CountDownTimer ticks every 100 ms for 10 s, and a shared tick counter drives both the progress
 * bar and the message changes. For non-VIP users a banner and an interstitial start loading at
 * once. The interstitial listener sets a flag that onFinish reads to decide whether to show the
 * ad. Closing the ad starts the results screen. The counter also gates the back button.
 */
package mobile.expert.app.ui.rocket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * Shows a ten-second fake progress run, then the interstitial ad for non-VIP users once it has
 * loaded, and then RocketOptimizationActivity.
 */
public class RocketActivity extends Activity {

    private AdView mAdView;
    private AdRequest adRequest;
    private ProgressBar progressBar;
    private TextView tvTitle;
    private TextView tvText;
    private InterstitialAd mInterstitialAd;
    /**
     * Set only by onAdLoaded. It stays false for VIP users and when loading fails, which sends
     * onFinish straight to the results screen.
     */
    private boolean adLoaded = false;

    private CountDownTimer countDownTimer;

    /**
     * Counts timer ticks. 10000 ms / 100 ms gives about 100 ticks, so it ends near 100. onFinish
     * then forces it to exactly 100 so back is allowed.
     */
    private int count = 0;
    /**
     * Only compared in onActivityResult. 121 is also the code RocketOptimizationActivity uses when
     * it starts this screen.
     */
    private int REQUEST_CODE = 121;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket);
        mAdView = (AdView) findViewById(R.id.adViewTrash);

        ImageView imgLogo = findViewById(R.id.imgLogo);
        // Non-VIP users get a banner ad; VIP users see the logo in its place.
        if (SettingsUtils.isNotVip()) {
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            EventUtils.event("Banner_Process");
        } else {
            mAdView.setVisibility(View.INVISIBLE);
            imgLogo.setVisibility(View.VISIBLE);
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvText = (TextView) findViewById(R.id.tv_message);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvText.setText(R.string.rocket_list_item_1);

        if (SettingsUtils.isNotVip()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(MainActivity.KEY_ADS);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;
                    new MainActivity().dismissProgressDialog();
                }

                // Closing the ad leads to the results screen. Without a loaded ad, onFinish goes
                // there itself.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent i = new Intent(RocketActivity.this, RocketOptimizationActivity.class);
                    startActivity(i);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    new MainActivity().dismissProgressDialog();
                }
            });
        }
        if (SettingsUtils.isNotVip()) {
            // Loading starts right away so the ad has the full 10 s of the timer to become ready.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        countDownTimer = new CountDownTimer(10000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Caps progress at the bar's 100 in case more ticks arrive than expected.
                if (count <= 100) {
                    progressBar.setProgress(count);
                }

                // The message changes on tick 33 and tick 66, about 3.3 s and 6.6 s into the run.
                switch (count) {
                    case 33:
                        tvText.setText(R.string.rocket_list_item_2);
                        break;
                    case 66:
                        tvText.setText(R.string.rocket_list_item_3);
                        break;
                }
                count++;
            }

            @Override
            public void onFinish() {
                tvText.setText(R.string.text_done);
                progressBar.setProgress(100);
                // Setting 100 here enables onBackPressed even when fewer ticks actually fired.
                count = 100;
                setResult(RESULT_OK);
                // The results screen is started here only when no ad is shown. Otherwise
                // onAdClosed starts it after the user dismisses the ad.
                if (SettingsUtils.isNotVip() && adLoaded) {
                    EventUtils.event("Interstitial_Process");
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(RocketActivity.this, RocketOptimizationActivity.class);
                    startActivity(i);
                }

            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing later and starting another screen after this one
        // is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the run is in progress and finishes the screen only once count is
        // 100.
        if (count == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishes only on request code 121 with RESULT_OK; any other result leaves the screen
        // open.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
