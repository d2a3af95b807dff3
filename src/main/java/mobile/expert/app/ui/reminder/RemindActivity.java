/*
 * Shows a short reminder as a strip along the top of the screen. The text, picture and action
 * button come from an integer reminder type in the launching intent. onCreate reads the type, lays
 * out the window, fills the views and wires click listeners that are given this activity. The
 * reminder closes itself ten seconds later through the handler, and openSplashWithType leaves
 * toward the splash screen with a type code.
 */
package mobile.expert.app.ui.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.remind.RemindActionClickListener;
import app.ui.remind.RemindBatteryClickListener;
import app.ui.remind.RemindCloseClickListener;
import app.ui.remind.RemindCpuClickListener;
import app.ui.remind.RemindMemoryClickListener;
import app.ui.remind.RemindRamClickListener;

import mobile.expert.app.R;
import mobile.expert.app.ui.splash.SplashActivity;

public class RemindActivity extends AppCompatActivity {
    // Type - 1 low battery, 2 full battery, 3 busy RAM, 4 low storage, 5 high temperature
    public TextView reminderText;
    public ImageView closeImage, reminderImage;
    public Button reminderButton;
    public Handler handler = new Handler();
    public Runnable finishRunnable = this::finish;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        // Defaults to -1 when the extra is absent, which matches no case below, so the layout's
        // own text and image stay and the button gets no click listener.
        int reminderType = getIntent().getIntExtra("reminder_type", -1);

        reminderText = findViewById(R.id.reminder_text);
        closeImage = findViewById(R.id.reminder_close);
        reminderImage = findViewById(R.id.reminder_image);
        reminderButton = findViewById(R.id.reminder_button);
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        final WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // Top gravity with full width and content height places the window as a strip along the
        // top edge.
        params.gravity = Gravity.TOP;
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(params);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach whatever lies behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        switch (reminderType) {
            case 1:
                reminderText.setText(R.string.notification_low_charge);
                reminderButton.setText(R.string.reminder_button_1);
                reminderImage.setImageResource(R.drawable.ic_reminder_battery_low);
                reminderButton.setOnClickListener(new RemindBatteryClickListener(this));
                break;
            case 2:
                reminderText.setText(R.string.notification_hight_charge_title);
                // The full-battery reminder shows no action button, only the text, image and close
                // control.
                reminderButton.setVisibility(View.GONE);
                reminderImage.setImageResource(R.drawable.ic_reminder_battery_full);
                reminderButton.setOnClickListener(new RemindActionClickListener(this));
                break;
            case 3:
                // Formatted into the message; it is 0 when the sender omitted the extra.
                int ramPercentBusy = getIntent().getIntExtra("EXTRA_RAM_PERCENT_BUSY", 0);
                reminderText.setText(getString(R.string.notification_ram, ramPercentBusy));
                reminderButton.setText(R.string.reminder_button_4);
                reminderImage.setImageResource(R.drawable.ic_reminder_ram_80);
                reminderButton.setOnClickListener(new RemindRamClickListener(this));
                break;
            case 4:
                reminderText.setText(R.string.notification_rom);
                reminderButton.setText(R.string.reminder_button_3);
                reminderImage.setImageResource(R.drawable.ic_reminder_not__enought__space);
                reminderButton.setOnClickListener(new RemindMemoryClickListener(this));
                break;
            case 5:
                reminderText.setText(R.string.notification_hight_temperature);
                reminderButton.setText(R.string.reminder_button_2);
                reminderImage.setImageResource(R.drawable.ic_reminder_high_temperature);
                reminderButton.setOnClickListener(new RemindCpuClickListener(this));
                break;
        }

        closeImage.setOnClickListener(new RemindCloseClickListener(this));


        // 10 * 1000 = 10000 ms, after which finishRunnable calls finish.
        handler.postDelayed(finishRunnable, 10 * 1000);
    }


    /**
     * Starts SplashActivity as a new task with the code under the "type" extra, then finishes this
     * reminder.
     */
    public final void openSplashWithType(int type) {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashIntent.putExtra("type", type);
        startActivity(splashIntent);
        finish();
    }
}
