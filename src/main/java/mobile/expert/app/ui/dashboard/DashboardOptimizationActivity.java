/*
 * Shows the results screen after a battery mode run, with completion text chosen by the
 * "battery_mode" label that BrightnessActivity sends. If the app cannot change system settings, a
 * prompt appears whose tap opens the system permission page. Shortcuts lead to RocketActivity,
 * TemperatureAnalyzeActivity, PremiumActivity, or MainActivity with an "optimization_click" value
 * of 2 or 4. Both the toolbar back button and the system back key start MainActivity with value 2
 * instead of finishing. Non-VIP users also get a banner ad.
 */
package mobile.expert.app.ui.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.events.EventUtils;
import mobile.expert.app.models.SettingsUtils;
import mobile.expert.app.ui.premium.PremiumActivity;
import mobile.expert.app.ui.rocket.RocketActivity;
import mobile.expert.app.ui.temperature.TemperatureAnalyzeActivity;

public class DashboardOptimizationActivity extends AppCompatActivity {

    private TextView txtBanner, txtBoost, txtCool, txtSpace, txtBattery, txtCompleted;
    private CardView cvBanner;
    private ImageButton btnBack;

    private ImageButton imgNotification;
    private ImageView imgClose;
    private View permissionNotification;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_optimization);
        txtBanner = findViewById(R.id.txtBanner);
        txtBoost = findViewById(R.id.txtBoost);
        txtCool = findViewById(R.id.txtCool);
        txtSpace = findViewById(R.id.txtSpace);
        txtBattery = findViewById(R.id.txtBattery);
        cvBanner = findViewById(R.id.cvBanner);
        txtCompleted = findViewById(R.id.txtCompleted);
        permissionNotification = findViewById(R.id.permissionNotification);
        imgNotification = findViewById(R.id.imgNotification);
        imgClose = findViewById(R.id.imgClose);
        AdView adView = findViewById(R.id.adView);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        btnBack = toolbar.findViewById(R.id.btnBack);

        // The caller must supply "battery_mode", because switching on a null String throws
        // NullPointerException; a label not listed here leaves txtCompleted with its layout text.
        switch (getIntent().getStringExtra("battery_mode")) {

            case "Normal mode":
                String normalMode = getString(R.string.optimization_battery_normal_completed);

                // Html.fromHtml turns the markup inside the string resource into styled text.
                txtCompleted.setText(Html.fromHtml(normalMode));

                break;
            case "Ultra mode":
                String ultraMode = getString(R.string.optimization_battery_ultra_completed);

                txtCompleted.setText(Html.fromHtml(ultraMode));

                break;
            case "Extreme mode":
                String extremeMode = getString(R.string.optimization_battery_extreme_completed);

                txtCompleted.setText(Html.fromHtml(extremeMode));

                break;
        }


        //Manage write settings
        if (!checkPermissionWriteSettings()) {
            permissionNotification.setVisibility(View.VISIBLE);
            // The no-argument Handler posts on the main thread's looper, so the shake starts about
            // one second after onCreate.
            new Handler().postDelayed(() -> {
                Animation shake = AnimationUtils.loadAnimation(DashboardOptimizationActivity.this, R.anim.shake);
                imgNotification.startAnimation(shake);
            }, 1000);
        } else {
            permissionNotification.setVisibility(View.GONE);

        }

        Spanned spanned = Html.fromHtml(getString(R.string.optimization_banner));

        txtBanner.setText(spanned);

        if (SettingsUtils.isNotVip()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            EventUtils.event("Banner_Process");
        } else {
            adView.setVisibility(View.GONE);
        }
        txtBoost.setOnClickListener(view -> {
            EventUtils.event("optimize_guide");
            // The boost and cool shortcuts both launch with request code 121.
            startActivityForResult(new Intent(this, RocketActivity.class), 121);

        });

        txtBattery.setOnClickListener(view -> {
            EventUtils.event("set_mode_guide");

            Intent intent = new Intent(this, MainActivity.class);
            // Uses the same extra value as the toolbar back button and onBackPressed.
            intent.putExtra("optimization_click", 2);
            startActivity(intent);
        });

        txtCool.setOnClickListener(view -> {
            EventUtils.event("cool_cpu_guide");

            startActivityForResult(new Intent(this, TemperatureAnalyzeActivity.class), 121);

        });

        txtSpace.setOnClickListener(view -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("optimization_click", 4);
            startActivity(intent);
        });

        cvBanner.setOnClickListener(view -> {
            EventUtils.event("go_subs_screen_guide");
            startActivity(new Intent(this, PremiumActivity.class));
        });

        permissionNotification.setOnClickListener(view -> {
            EventUtils.event("set_access_setmode");

            // Opens the system write-settings page for this package; FLAG_ACTIVITY_NEW_TASK starts
            // it in its own task.
            Intent settings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            settings.setData(Uri.parse("package:" + getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settings);
        });

        btnBack.setOnClickListener(view -> {

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("optimization_click", 2);
            startActivity(intent);
        });

        // Hides the premium card for this instance only; a newly created screen shows it again.
        imgClose.setOnClickListener(view -> cvBanner.setVisibility(View.GONE));
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behavior: super is not called, so this activity is not
        // finished and MainActivity is started on top of it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("optimization_click", 2);
        startActivity(intent);
    }

    private boolean checkPermissionWriteSettings() {

        // Same check as in BrightnessActivity: below Android 6.0 (M) writing is treated as
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return true;
        }
    }
}
