/*
 * Shows a timed progress screen for one of three battery modes, then applies a screen brightness
 * and opens the result screen. onCreate fills five status rows from the intent's "type" extra and
 * builds a 10 s CountDownTimer ticking every 100 ms. The timer starts in onStart and is cancelled
 * in onStop, which also finishes the activity, so leaving the screen abandons the run. Each tick
 * advances progressValue, which drives the main bar, marks rows done at 25, 50 and 75, and tells
 * onBackPressed whether a run is under way. Back during a run opens a confirm dialog whose
 * callbacks this class implements.
 */
package mobile.expert.app.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import common.core.util.Analytics;

import app.AppPreferences;
import app.ui.dialog.CleanerConfirmDialog;
import app.dashboard.BrightnessStopClickListener;
import app.util.PermissionHelper;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class DashboardBrightnessActivity extends AppCompatActivity implements CleanerConfirmDialog.ConfirmDialogListener {

    public ImageButton backButton;
    public LottieAnimationView animationView;
    public TextView message1, message2, message3, message4, message5;
    public ProgressBar mainProgress, progress1, progress2, progress3, progress4, progress5;
    public ImageView doneIcon1, doneIcon2, doneIcon3, doneIcon4, doneIcon5;
    public CountDownTimer timer;
    /**
     * Counts timer ticks rather than elapsed time: it is 0 before the first tick and is forced to
     * 100 in onFinish, and onBackPressed uses both ends to tell an idle or finished screen from a
     * running one.
     */
    public int progressValue = 0;
    public AppPreferences prefs;

    public Toolbar toolbar;
    public TextView titleView;

    @Override
    public void onNegativeClick(String tagName) {
        // Stop choice in the confirm dialog: the run is abandoned and a fresh MainActivity
        // replaces the whole task, because the two flags clear every activity below it.
        Analytics.logEvent("battery_stop");
        PermissionHelper.requestUsageStats(this);
        Intent intent = new Intent(DashboardBrightnessActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPositiveClick(String tagName) {
        // Continue choice only logs; the timer was never paused, so the run simply goes on.
        Analytics.logEvent("battery_continue");
    }

    @Override
    public void onBackPressed() {
        // Any value strictly between 0 and 100 means the timer is mid-run, so the dialog is shown
        // instead of leaving.
        if (progressValue != 100 && progressValue != 0) {
            showStopDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brightness);
        Analytics.logEvent("energy_mode_screen");

        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.toolbarTitle);
        backButton = toolbar.findViewById(R.id.btnBack);

        message1 = findViewById(R.id.tv_message1);
        message2 = findViewById(R.id.tv_message2);
        message3 = findViewById(R.id.tv_message3);
        message4 = findViewById(R.id.tv_message4);
        message5 = findViewById(R.id.tv_message5);
        doneIcon1 = findViewById(R.id.ivDone1);
        doneIcon2 = findViewById(R.id.ivDone2);
        doneIcon3 = findViewById(R.id.ivDone3);
        doneIcon4 = findViewById(R.id.ivDone4);
        doneIcon5 = findViewById(R.id.ivDone5);
        progress1 = findViewById(R.id.progressBar1);
        progress2 = findViewById(R.id.progressBar2);
        progress3 = findViewById(R.id.progressBar3);
        progress4 = findViewById(R.id.progressBar4);
        progress5 = findViewById(R.id.progressBar5);
        mainProgress = findViewById(R.id.progressBar);

        // Count the gift box appearances, up to three
        prefs = new AppPreferences(DashboardBrightnessActivity.this);
        // The count is read again on the next line rather than reused, and commit writes it
        // synchronously; a stored 2 becomes 3, after which this branch is skipped for good.
        if (prefs.preferences.getInt("gift_box_visibility", 0) < 3) {
            int giftBoxCount = prefs.preferences.getInt("gift_box_visibility", 0) + 1;
            prefs.editor.putInt("gift_box_visibility", giftBoxCount);
            prefs.editor.commit();
        }

        animationView = findViewById(R.id.imgAnim);
        animationView.setAnimation("screen_3.json");
        animationView.playAnimation();

        // A missing extra gives type 0, the normal mode. A type outside 0 to 2 matches no case,
        // leaving the message texts and title as the layout defines them and row 1 still spinning.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                // Row 1 is shown as done at once in every mode, and rows 2 to 4 are ticked off
                // later by onTick.
                doneIcon1.setVisibility(View.VISIBLE);
                progress1.setVisibility(View.GONE);
                message1.setText(R.string.dashboard_list_item_1);
                message2.setText(R.string.dashboard_list_item_2);
                message3.setText(R.string.dashboard_list_item_3);
                message4.setText(R.string.dashboard_list_item_4);
                message5.setText(R.string.text_done);
                titleView.setText(getString(R.string.dashboard_on_mode, getString(R.string.battery_mode_normal)));
                break;
            case 1:
                doneIcon1.setVisibility(View.VISIBLE);
                progress1.setVisibility(View.GONE);
                message1.setText(R.string.dashboard_list_item_2_1);
                message2.setText(R.string.dashboard_list_item_2_2);
                message3.setText(R.string.dashboard_list_item_2_3);
                message4.setText(R.string.dashboard_list_item_2_4);
                message5.setText(R.string.text_done);
                titleView.setText(getString(R.string.dashboard_on_mode, getString(R.string.battery_mode_ultra)));
                break;
            case 2:
                doneIcon1.setVisibility(View.VISIBLE);
                progress1.setVisibility(View.GONE);
                message1.setText(R.string.dashboard_list_item_3_1);
                message2.setText(R.string.dashboard_list_item_3_2);
                message3.setText(R.string.dashboard_list_item_3_3);
                message4.setText(R.string.dashboard_list_item_3_4);
                message5.setText(R.string.text_done);
                titleView.setText(getString(R.string.dashboard_on_mode, getString(R.string.battery_mode_extreme)));
                break;
        }

        // 10000 ms with a 100 ms interval gives roughly 100 ticks, so progressValue climbs to
        // about 100 over the run, and the 25, 50 and 75 checkpoints fall near 2.5, 5 and 7.5
        // seconds.
        timer = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The guard stops values above 100 reaching the bar if the tick count runs past
                // it.
                if (progressValue <= 100) {
                    mainProgress.setProgress(progressValue);
                }

                // Exact matches only: each checkpoint fires on the single tick where progressValue
                // equals it, since the increment comes after this switch.
                switch (progressValue) {
                    case 25:
                        doneIcon2.setVisibility(View.VISIBLE);
                        progress2.setVisibility(View.GONE);
                        break;
                    case 50:
                        doneIcon3.setVisibility(View.VISIBLE);
                        progress3.setVisibility(View.GONE);
                        break;
                    case 75:
                        // Row 4 gets the same mode text that onCreate already set, chosen again
                        // from the type extra; unknown types only skip this row's update.
                        switch (getIntent().getIntExtra("type", 0)) {
                            case 0:
                                doneIcon4.setVisibility(View.VISIBLE);
                                progress4.setVisibility(View.GONE);
                                message4.setText(R.string.dashboard_list_item_4);
                                break;
                            case 1:
                                doneIcon4.setVisibility(View.VISIBLE);
                                progress4.setVisibility(View.GONE);
                                message4.setText(R.string.dashboard_list_item_2_4);
                                break;
                            case 2:
                                doneIcon4.setVisibility(View.VISIBLE);
                                progress4.setVisibility(View.GONE);
                                message4.setText(R.string.dashboard_list_item_3_4);
                                break;
                        }
                        break;
                }
                progressValue++;
            }

            @Override
            public void onFinish() {
                // Row 5 and the main bar are completed here rather than in onTick, because the
                // last tick may land before progressValue reaches 100.
                doneIcon5.setVisibility(View.VISIBLE);
                progress5.setVisibility(View.GONE);
                mainProgress.setProgress(100);
                progressValue = 100;
                // The target brightness falls back to 200 when the extra is absent.
                int finValue = getIntent().getIntExtra("brightness", 200);
                // Without write-settings permission the brightness step is skipped entirely, and
                // the rest of the finish flow still runs.
                if (Settings.System.canWrite(DashboardBrightnessActivity.this)) {
                    try {
                        // If this write throws, a second write with the fixed value 200 is
                        // attempted, and that call has no catch of its own.
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, finValue);
                    } catch (Exception e) {
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, 200);
                    }
                }
                // A running count of completed runs, stored even when the brightness write was
                // skipped.
                long reminderCount = prefs.getLong("notification_reminder_second_time") + 1L;
                prefs.editor.putLong("notification_reminder_second_time", reminderCount);
                prefs.editor.commit();
                // Only the first completion schedules the reminder time
                if (prefs.getLong("notification_reminder_second_time") < 2L) {
                    long currentTimeMillis = System.currentTimeMillis();
                    prefs.editor.putLong("notification_reminder", currentTimeMillis);
                    prefs.editor.commit();
                }
                PermissionHelper.requestUsageStats(DashboardBrightnessActivity.this);
                Intent intent = new Intent(DashboardBrightnessActivity.this, DashboardResultActivity.class);
                // Types other than 0, 1 or 2 send an empty mode string to the result screen.
                String batteryMode = "";
                if (getIntent().getIntExtra("type", 0) == 0) {
                    batteryMode = "Normal mode";
                } else if (getIntent().getIntExtra("type", 0) == 1) {
                    batteryMode = "Ultra mode";
                } else if (getIntent().getIntExtra("type", 0) == 2) {
                    batteryMode = "Extreme mode";
                }
                Log.d("TAG", "getModeType: " + batteryMode);
                intent.putExtra("battery_mode", batteryMode);
                startActivity(intent);
                // Finishing here removes this screen from the back stack so back from the result
                // screen does not return to it.
                finish();
            }
        };

        backButton.setOnClickListener(new BrightnessStopClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending tick or finish callback from touching this activity's views
        // after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer always exists by now because onCreate builds it before onStart can run.
        timer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
        // Finishing on every stop means a run cannot resume; a later visit starts a new activity
        // with progressValue back at 0.
        finish();
    }

    public final void showStopDialog() {
        Analytics.logEvent("battery_try_stop");
        // The nested choice picks the mode name for the description: type 2 extreme, type 1 ultra,
        // and any other value normal, matching the default used elsewhere.
        CleanerConfirmDialog confirmDialog = CleanerConfirmDialog.newInstance(getString(R.string.dialog_prompt_brightness_activity_txt_title),
                (getIntent().getIntExtra("type", 0) == 2) ?
                        getString(R.string.dialog_prompt_brightness_activity_txt_desc, getString(R.string.battery_mode_extreme)) :
                        (getIntent().getIntExtra("type", 0) == 1) ?
                                getString(R.string.dialog_prompt_brightness_activity_txt_desc, getString(R.string.battery_mode_ultra)) :
                                getString(R.string.dialog_prompt_brightness_activity_txt_desc, getString(R.string.battery_mode_normal)),
                getString(R.string.dialog_prompt_brightness_activity_btn_negative),
                getString(R.string.dialog_prompt_brightness_activity_btn_positive), "dialog_brightness_activity",
                "Activity");
        // The dialog's buttons arrive at onNegativeClick and onPositiveClick, because this
        // activity implements the dialog's listener interface.
        confirmDialog.show(getSupportFragmentManager(), null);
    }
}
