/*
 * Shows the results screen after an optimization run. It says the run fully or partly completed,
 * depending on whether the app's accessibility service is listed as enabled in the system secure
 * settings. When it is not, a permission card is shown, its icon shakes after a second, and
 * tapping it opens the system accessibility settings. The other buttons lead to the boost run and
 * the temperature screen (both started with code 121) or to MainActivity with an
 * "optimization_click" extra. Back and the toolbar button also return to MainActivity. Non-VIP
 * users get a banner ad, and the premium banner can be hidden with its close icon.
 */
package mobile.expert.app.ui.rocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.events.EventUtils;
import mobile.expert.app.models.SettingsUtils;
import mobile.expert.app.services.BsAccessibilityService;
import mobile.expert.app.ui.premium.PremiumActivity;
import mobile.expert.app.ui.temperature.TemperatureAnalyzeActivity;

public class RocketOptimizationActivity extends AppCompatActivity {

    private TextView txtBanner;
    private TextView txtBoost;
    private TextView txtCool;
    private TextView txtSpace;
    private TextView txtBattery;
    private CardView cvBanner;
    private TextView txtCompleted;
    private View permissionNotification;
    /**
     * This is the framework android.widget.Toolbar, not the AppCompat one. It is only used to look
     * up the back button inside it.
     */
    private Toolbar toolbar;
    private ImageButton btnBack;
    private ImageButton imgNotification;
    private ImageView imgClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rocket_optimization);
        txtBanner = findViewById(R.id.txtBanner);
        txtBoost = findViewById(R.id.txtBoost);
        txtCool = findViewById(R.id.txtCool);
        txtSpace = findViewById(R.id.txtSpace);
        txtBattery = findViewById(R.id.txtBattery);
        cvBanner = findViewById(R.id.cvBanner);
        txtCompleted = findViewById(R.id.txtCompleted);
        permissionNotification = findViewById(R.id.permissionNotification);
        AdView adView = findViewById(R.id.adView);
        toolbar = findViewById(R.id.toolbar);
        btnBack = toolbar.findViewById(R.id.btnBack);
        imgNotification = findViewById(R.id.imgNotification);
        imgClose = findViewById(R.id.imgClose);
        // Checked only in onCreate, so enabling the service in settings and returning does not
        // update the text unless the activity is recreated.
        if (isAccessibilitySettingsOn(this)) {
            txtCompleted.setText(R.string.optimization_completed);
            permissionNotification.setVisibility(View.GONE);
        } else {
            txtCompleted.setText(R.string.optimization_completed_partially);
            permissionNotification.setVisibility(View.VISIBLE);
            Runnable runnable = () -> {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                imgNotification.startAnimation(shake);
            };
            // The shake starts 1000 ms after onCreate on the thread that created the Handler, here
            // the main thread.
            new Handler().postDelayed(runnable, 1000);
        }
        // The banner string resource is parsed as HTML, so it may carry markup such as bold text.
        Spanned banner = Html.fromHtml(getString(R.string.optimization_banner));
        txtBanner.setText(banner);
        if (SettingsUtils.isNotVip()) {
            adView.loadAd(new AdRequest.Builder().build());
            EventUtils.event("Banner_Process");
        } else {
            adView.setVisibility(View.GONE);
        }
        txtBoost.setOnClickListener(v -> {
            EventUtils.event("optimize_guide");
            startActivityForResult(new Intent(this, RocketActivity.class), 121);
        });
        txtBattery.setOnClickListener(v -> {
            EventUtils.event("set_mode_guide");
            Intent i = new Intent(this, MainActivity.class);
            // The extra value tells MainActivity which button was pressed: 1 for back, 2 for
            // battery mode, 4 for space.
            i.putExtra("optimization_click", 2);
            startActivity(i);
        });
        txtCool.setOnClickListener(v -> {
            EventUtils.event("cool_cpu_guide");
            startActivityForResult(new Intent(this, TemperatureAnalyzeActivity.class), 121);
        });
        txtSpace.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("optimization_click", 4);
            startActivity(intent);
        });
        cvBanner.setOnClickListener(v -> {
            EventUtils.event("go_subs_screen_guide");
            startActivity(new Intent(this, PremiumActivity.class));
        });
        permissionNotification.setOnClickListener(v -> {
            EventUtils.event("set_access_optimize");
            Toast.makeText(getApplicationContext(), getString(R.string.app_details_info), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // Opens system settings in a new task, and NO_HISTORY keeps that settings screen off
            // the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        });
        btnBack.setOnClickListener(v -> {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("optimization_click", 1);
            startActivity(i);
        });
        imgClose.setOnClickListener(v -> cvBanner.setVisibility(View.GONE));

    }

    /**
     * Back does not finish this activity. Like the toolbar button, it starts MainActivity with
     * value 1.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("optimization_click", 1);
        startActivity(i);
    }

    private boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        // Builds an entry in the "package/class" form that the enabled-services setting uses for
        // each service.
        final String service = getPackageName() + "/" + BsAccessibilityService.class.getCanonicalName();
        try {
            // If the setting is missing, the exception is only logged and the value stays 0, so
            // the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // The services list is colon separated and compared without case. For example, with the
        // value "x/A:pkg/Svc" and a service of "pkg/Svc", the first entry fails and the second
        // matches, so the method returns true.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // Null when the setting has no value; the method then falls through to false.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
