/*
 * Shows the outcome of a battery optimization run, chosen by the "battery_mode" extra, and leads
 * on to the options screen. onCreate stores a timestamp in preferences, then checks whether the
 * app may write system settings. If it may, the screen shows the localized mode label on a green
 * battery. If not, it shows an orange battery and a button that opens the system write-settings
 * page. When that page returns under request code 2 with the permission now granted, the three
 * battery modes restart MainActivity with that mode. The back button, the show-result button and
 * the system back key all go through openResultOptions.
 */
package mobile.expert.app.ui.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import common.core.util.Analytics;

import app.AppPreferences;

import app.util.PermissionHelper;
import app.util.StartCtaProvider;

import java.util.LinkedList;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class DashboardResultActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public TextView resultText;
    public ImageButton backButton;
    public Button showResultButton;
    public ViewGroup container;
    public ImageView batteryImage;
    public Button provideButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_dashboard);

        // Toolbar
        resultText = findViewById(R.id.txtResult);
        toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.btnBack);

        showResultButton = findViewById(R.id.btnShowResult);
        CardView adView = findViewById(R.id.adView);
        container = findViewById(R.id.container);
        batteryImage = findViewById(R.id.ivGreen);
        provideButton = findViewById(R.id.btnProvide);

        new AppPreferences(this);

        backButton.setOnClickListener(this);
        showResultButton.setOnClickListener(this);
        provideButton.setOnClickListener(this);

        Analytics.logEvent("energy_result_scr");
        // The current time in milliseconds goes under "cta_pref_battery" through the holder's own
        // preferences object. commit() writes it before the permission check runs.
        StartCtaProvider.DataHolder holder = StartCtaProvider.DataHolder.create(this);
        long currentTimeMillis = System.currentTimeMillis();
        AppPreferences preferences = holder.preferences;
        preferences.editor.putLong("cta_pref_battery", currentTimeMillis);
        preferences.editor.commit();
        // canWrite reports whether the user has granted this app WRITE_SETTINGS, and that decides
        // the whole look of the screen.
        if (Settings.System.canWrite(this)) {
            String mode = getIntent().getStringExtra("battery_mode");
            // A switch on a null String throws NullPointerException. So a missing or empty extra
            // is replaced by "Error", which reaches the default branch.
            if (mode==null||mode.isEmpty())
                mode="Error";

            // Every known value fills the same template with its own localized label: "Games", for
            // example, puts dashboard_smart_optimize_games into the permission-on text. Any other
            // value shows the literal "Error".
            switch (mode) {
                case "Normal mode":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.battery_mode_normal)));
                    break;
                case "Ultra mode":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.battery_mode_ultra)));
                    break;
                case "Extreme mode":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.battery_mode_extreme)));
                    break;
                case "Education":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.dashboard_smart_optimize_education)));
                    break;
                case "Shopping":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.dashboard_smart_optimize_shopping)));
                    break;
                case "Sleep (inaction)":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.dashboard_smart_optimize_sleep)));
                    break;
                case "Correspondence in messengers":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.dashboard_smart_optimize_correspondence)));
                    break;
                case "Games":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.dashboard_smart_optimize_games)));
                    break;
                case "Communication in social networks":
                    resultText.setText(getString(R.string.activity_dashboard_result_permission_on_txt_result, getString(R.string.dashboard_smart_optimize_communication)));
                    break;
                default:
                    resultText.setText("Error");
                    break;
            }
            provideButton.setVisibility(View.GONE);
            batteryImage.setImageDrawable(getDrawable(R.drawable.ic_battery_green));
        } else {
            // Without the permission the mode label is not shown at all, only the permission-off
            // text and the button to the settings page.
            provideButton.setVisibility(View.VISIBLE);
            batteryImage.setImageDrawable(getDrawable(R.drawable.ic_battery_orange));
            resultText.setText(getString(R.string.activity_dashboard_result_permission_off_txt_result));
        }
    }

    public DashboardResultActivity() {
        new LinkedList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one passed to startActivityForResult in onClick. The result code
        // is ignored and the permission is checked again directly.
        switch (requestCode) {
            case 2:
                if (Settings.System.canWrite(this)){
                    // Only the three battery modes move on. Scenario values such as "Games", and
                    // unknown values, leave this activity as it is.
                    if ("Normal mode".equals(getIntent().getStringExtra("battery_mode"))) {
                        Intent i = new Intent(this, MainActivity.class);
                        i.putExtra("battery_mode", "Normal mode");
                        // Each branch passes the same mode string on with optimization_click set
                        // to 2 and sets the matching pending flag on Analytics. It then finishes
                        // this activity so back does not return here.
                        i.putExtra("optimization_click", 2);
                        Analytics.pendingNormalMode = true;
                        startActivity(i);
                        finish();
                    } else if ("Ultra mode".equals(getIntent().getStringExtra("battery_mode"))) {
                        Intent i = new Intent(this, MainActivity.class);
                        i.putExtra("battery_mode", "Ultra mode");
                        i.putExtra("optimization_click", 2);
                        Analytics.pendingUltraMode = true;
                        startActivity(i);
                        finish();
                    } else if ("Extreme mode".equals(getIntent().getStringExtra("battery_mode"))) {
                        Intent i = new Intent(this, MainActivity.class);
                        i.putExtra("battery_mode", "Extreme mode");
                        i.putExtra("optimization_click", 2);
                        Analytics.pendingExtremeMode = true;
                        startActivity(i);
                        finish();
                    }
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        openResultOptions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back and show-result buttons behave the same and differ only in the analytics
            // event they log.
            case R.id.btnBack: {
                Analytics.logEvent("energy_result_scr_back");
                openResultOptions();
            }
            break;

            case R.id.btnShowResult: {
                Analytics.logEvent("energy_get_result");
                openResultOptions();
            }
            break;
            case R.id.btnProvide:
                // stopBackgroundTask runs first, then the system write-settings page opens; its
                // "package:" URI selects this app's entry. The answer arrives in onActivityResult
                // under request code 2.
                PermissionHelper.stopBackgroundTask();
                Intent mIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                mIntent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(mIntent, 2);
                break;
        }
    }


    /**
     * The extra is forwarded exactly as received, so a null or empty mode reaches the options
     * screen unchanged and meets that screen's own "Error" fallback. finish keeps this screen off
     * the back stack.
     */
    public final void openResultOptions() {
        Intent i = new Intent(this, DashboardResultOptionsActivity.class);
        i.putExtra("battery_mode", getIntent().getStringExtra("battery_mode"));
        startActivity(i);
        finish();
    }
}
