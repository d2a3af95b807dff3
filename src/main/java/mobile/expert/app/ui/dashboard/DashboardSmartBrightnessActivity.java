/*
 * Runs a timed optimization screen for one of six usage scenarios chosen by the "type" extra, then
 * applies the screen brightness and volume passed in the intent. A CountDownTimer built in
 * onCreate starts in onStart and is cancelled in onDestroy. Its ticks move a progress bar and mark
 * three of four steps done. Its finish marks the last step, writes the settings if permitted,
 * updates reminder preferences and opens DashboardResultActivity. onStop finishes the activity, so
 * leaving the screen ends the run, and back mid-run asks for confirmation first.
 */
package mobile.expert.app.ui.dashboard;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import common.core.util.Analytics;

import app.AppPreferences;
import mobile.expert.app.models.SettingsUtils;

import app.dashboard.BrightnessSmartClickListener;
import app.ui.dialog.CleanerConfirmDialog;
import app.util.PermissionHelper;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class DashboardSmartBrightnessActivity extends AppCompatActivity implements CleanerConfirmDialog.ConfirmDialogListener {
    public TextView toolbarTitle;
    public ImageView doneIcon1;
    public ImageView doneIcon2;
    public ImageView doneIcon3;
    public ImageView doneIcon4;
    public CountDownTimer timer;
    public ProgressBar progressBar1;
    public ProgressBar progressBar2;
    public ProgressBar progressBar3;
    public ProgressBar progressBar4;
    public ProgressBar progressBar;
    public int progress = 0;
    public AudioManager audioManager;
    public LottieAnimationView animationView;
    public AppPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart);

        Analytics.logEvent("smart_screen");
        preferences = new AppPreferences(this);
        // The counter rises by one per visit only while it is below 3, so it settles at 3: 0, 1,
        // 2, 3, 3.
        if (preferences.sharedPreferences.getInt("gift_box_visibility", 0) < 3) {
            int giftBoxVisibility = preferences.sharedPreferences.getInt("gift_box_visibility", 0) + 1;
            preferences.editor.putInt("gift_box_visibility", giftBoxVisibility);
            preferences.editor.commit();
        }


        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);


        animationView = findViewById(R.id.imgAnim);
        // setAnimation with a String loads the Lottie file from the app's assets.
        animationView.setAnimation("screen_3.json");
        animationView.playAnimation();

        SettingsUtils.isVip();

        toolbarTitle = findViewById(R.id.toolbarTitle);
        doneIcon1 = findViewById(R.id.ivDone1);
        doneIcon2 = findViewById(R.id.ivDone2);
        doneIcon3 = findViewById(R.id.ivDone3);
        doneIcon4 = findViewById(R.id.ivDone4);

        progressBar1 = findViewById(R.id.progressBar1);
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar3 = findViewById(R.id.progressBar3);
        progressBar4 = findViewById(R.id.progressBar4);
        progressBar = findViewById(R.id.progressBar);

        ImageButton backButton = findViewById(R.id.btnBack);

        backButton.setOnClickListener(new BrightnessSmartClickListener(this));

        // Type 0 (the default) or any value above 6 matches no case and leaves the layout's title.
        // The same value later picks the scenario name in onFinish.
        int type = getIntent().getIntExtra("type", 0);

        switch (type) {
            case 1:
                toolbarTitle.setText(R.string.dashboard_optimization_smart_title_1);
                break;
            case 2:
                toolbarTitle.setText(R.string.dashboard_optimization_smart_title_2);
                break;
            case 3:
                toolbarTitle.setText(R.string.dashboard_optimization_smart_title_3);
                break;
            case 4:
                toolbarTitle.setText(R.string.dashboard_optimization_smart_title_4);
                break;
            case 5:
                toolbarTitle.setText(R.string.dashboard_optimization_smart_title_5);
                break;
            case 6:
                toolbarTitle.setText(R.string.dashboard_optimization_smart_title_6);
                break;
        }

        // Ten seconds at 100 ms per tick gives about 100 ticks, each adding 1 to progress, so the
        // checkpoints at 25, 50 and 75 fall near 2.5, 5 and 7.5 seconds. onFinish sets the bar to
        // 100 however many ticks actually ran.
        timer = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (progress <= 100) {
                    progressBar.setProgress(progress);
                }

                // progress grows by exactly 1 per tick, so each equality check fires once. The
                // fourth step has no checkpoint and is marked only in onFinish.
                switch (progress) {
                    case 25:
                        doneIcon1.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.GONE);
                        break;
                    case 50:
                        doneIcon2.setVisibility(View.VISIBLE);
                        progressBar2.setVisibility(View.GONE);
                        break;
                    case 75:
                        doneIcon3.setVisibility(View.VISIBLE);
                        progressBar3.setVisibility(View.GONE);
                        break;
                }
                progress++;
            }

            @Override
            public void onFinish() {
                doneIcon4.setVisibility(View.VISIBLE);
                progressBar4.setVisibility(View.GONE);
                progressBar.setProgress(100);
                // With progress at 100, onBackPressed no longer shows the exit dialog.
                progress = 100;

                // Brightness defaults to 200 and volume to 0 when the extras are missing.
                // SCREEN_BRIGHTNESS takes values from 0 to 255.
                int brightness = getIntent().getIntExtra("brightness", 200);
                int volume = getIntent().getIntExtra("volume", 0);

                if (Settings.System.canWrite(DashboardSmartBrightnessActivity.this)) {
                    // If writing the requested brightness fails, 200 is written instead.
                    try {
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, brightness);
                    } catch (Exception e) {
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, 200);
                    }
                    // Do Not Disturb may refuse the volume change; the brightness above stays.
                    try {
                        // Flag 0 sets the level without showing the volume panel or playing a
                        // sound; the ring and system streams get the same level.
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Counts completed runs. The reminder timestamp is stored only while the count
                // after the increment is below 2, that is, when it equals 1.
                long reminderCount = preferences.getLong("notification_reminder_second_time") + 1L;
                preferences.editor.putLong("notification_reminder_second_time", reminderCount);
                preferences.editor.commit();
                if (preferences.getLong("notification_reminder_second_time") < 2L) {
                    long currentTimeMillis = System.currentTimeMillis();
                    preferences.editor.putLong("notification_reminder", currentTimeMillis);
                    preferences.editor.commit();
                }
                PermissionHelper.requestUsageStats(DashboardSmartBrightnessActivity.this);

                Intent intent = new Intent(DashboardSmartBrightnessActivity.this, DashboardResultActivity.class);
                // Maps types 1 to 6 onto the scenario names that DashboardResultActivity's switch
                // recognizes. Any other type gives "", which that screen turns into "Error".
                intent.putExtra("battery_mode", getIntent().getIntExtra("type", 0) == 1 ? "Communication in social networks" :
                        getIntent().getIntExtra("type", 0) == 2 ? "Correspondence in messengers" :
                                getIntent().getIntExtra("type", 0) == 3 ? "Games" :
                                        getIntent().getIntExtra("type", 0) == 4 ? "Shopping" :
                                                getIntent().getIntExtra("type", 0) == 5 ? "Education" :
                                                        getIntent().getIntExtra("type", 0) == 6 ? "Sleep (inaction)" : "");
                startActivity(intent);
                finish();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Progress 0 means no tick has run and 100 means the run finished, so only a run in
        // progress asks for confirmation.
        if (progress != 100 && progress != 0) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // start begins the full ten-second countdown; progress is not reset here.
        timer.start();
    }

    @Override
    public void onStop() {
        // Finishing on stop means that leaving the screen, for example going home, abandons the
        // run. onDestroy then cancels the timer and brightness and volume stay as they were.
        super.onStop();
        finish();
    }


    /**
     * The timer is not paused while the dialog is open, so the run can still finish and navigate
     * away behind it. The description embeds the current toolbar title.
     */
    public final void showExitDialog() {
        Analytics.logEvent("smart_try_stop");
        CleanerConfirmDialog dialog = CleanerConfirmDialog.newInstance(
                getString(R.string.dialog_prompt_brightness_activity_txt_title),
                getString(R.string.dialog_prompt_brightness_activity_txt_desc, toolbarTitle.getText()),
                getString(R.string.dialog_prompt_brightness_activity_btn_negative),
                getString(R.string.dialog_prompt_brightness_activity_btn_positive),
                "dialog_brightness_activity", "Activity");
        // The tag "dialog_brightness_activity" must match the check in onNegativeClick.
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onNegativeClick(String tag) {
        if ("dialog_brightness_activity" .equals( tag)) {
            Analytics.logEvent("smart_stop");
            timer.cancel();
            PermissionHelper.requestAccess(DashboardSmartBrightnessActivity.this);
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onPositiveClick(String tag) {
        Analytics.logEvent("smart_continue");
    }
}
