/*
 * Shows the result header again and offers buttons that lead to other tools. onCreate first
 * handles the overlay permission prompt, counting visits in the "overlay_count" preference. It
 * then repeats the result screen's logic: the localized mode label on a green battery when the app
 * may write system settings, otherwise the permission-off text, an orange battery and a visible
 * provide button. Each button then gets its own listener object built with this activity. The
 * system back key calls returnToMain, which starts MainActivity as the root of a fresh task.
 */
package mobile.expert.app.ui.dashboard;

import android.content.Intent;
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
import androidx.fragment.app.DialogFragment;

import common.core.util.Analytics;

import app.AppPreferences;

import app.dashboard.AppManagerGuideClickListener;
import app.dashboard.CleanGuideClickListener;
import app.dashboard.CoolCpuGuideClickListener;
import app.dashboard.NotificationGuideClickListener;
import app.dashboard.OptimizeGuideClickListener;
import app.dashboard.ResultBackClickListener;
import app.dashboard.ResultGoMainClickListener;
import app.dashboard.WriteSettingsClickListener;
import app.ui.permission.OverlayPermissionDialog;
import app.util.PermissionHelper;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class DashboardResultOptionsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView resultText;
    public ImageButton backButton;
    public ImageView batteryImage;
    public Button notificationButton;
    public Button boostButton;
    public Button coolButton;
    public Button cleanerButton;
    public Button spaceButton;
    public Button mainButton;
    public DialogFragment overlayDialog;
    public AppPreferences preferences;

    @Override
    public void onBackPressed() {
        returnToMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_result_options);

        boostButton = findViewById(R.id.layoutBoost);
        coolButton = findViewById(R.id.layoutCool);
        spaceButton = findViewById(R.id.layoutSpace);
        cleanerButton = findViewById(R.id.layoutСleaner);
        notificationButton = findViewById(R.id.layoutNotification);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        backButton = toolbar.findViewById(R.id.btnBack);
        resultText = findViewById(R.id.txtResult);
        mainButton = findViewById(R.id.btnMain);
        batteryImage = findViewById(R.id.ivGreen);
        ViewGroup container = findViewById(R.id.container);

        preferences = new AppPreferences(this);

        // Show the overlay permission dialog on the first visit, then on every fourth visit after that.
        if (!Settings.canDrawOverlays(this)) {
            // Starting from 0, visits give 1 (dialog), then 2, 3 and 4 (no dialog), then 5
            // (dialog, reset to 1). After that 2, 3 and 4 pass again before the next dialog at 5.
            long overlayCount = preferences.getLong("overlay_count") + 1L;
            preferences.editor.putLong("overlay_count", overlayCount);
            preferences.editor.commit();
            if (preferences.getLong("overlay_count") == 1L) {
                overlayDialog = new OverlayPermissionDialog();
                overlayDialog.show(getSupportFragmentManager(), null);
            } else if (preferences.getLong("overlay_count") > 4L) {
                overlayDialog = new OverlayPermissionDialog();
                overlayDialog.show(getSupportFragmentManager(), null);
                // Resetting to 1 rather than 0 keeps the cycle at four visits, because the next
                // dialog needs the count to pass 4 again.
                preferences.editor.putLong("overlay_count", 1L);
                preferences.editor.commit();
            }
        }

        Analytics.logEvent("energy_resultopt_scr");
        // Same header logic as DashboardResultActivity, including turning a null or empty extra
        // into "Error" so the String switch cannot throw.
        if (Settings.System.canWrite(this)) {
            String mode = getIntent().getStringExtra("battery_mode");
            if (mode==null||mode.isEmpty())
                mode="Error";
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
            // The provide button is looked up by id each time rather than kept in a field. It is
            // hidden when the permission is already granted.
            findViewById(R.id.btnProvide).setVisibility(View.GONE);
            batteryImage.setImageDrawable(getDrawable(R.drawable.ic_battery_green));
        } else {
            findViewById(R.id.btnProvide).setVisibility(View.VISIBLE);
            batteryImage.setImageDrawable(getDrawable(R.drawable.ic_battery_orange));
            resultText.setText(getString(R.string.activity_dashboard_result_permission_off_txt_result));
        }


        // The listeners are set whatever the permission state, so the provide button keeps its
        // listener even while hidden.
        findViewById(R.id.btnProvide).setOnClickListener(new WriteSettingsClickListener(this));
        notificationButton.setOnClickListener(new NotificationGuideClickListener(this));
        boostButton.setOnClickListener(new OptimizeGuideClickListener(this));
        cleanerButton.setOnClickListener(new CleanGuideClickListener(this));
        coolButton.setOnClickListener(new CoolCpuGuideClickListener(this));
        spaceButton.setOnClickListener(new AppManagerGuideClickListener(this));
        // The main button and the toolbar back button each get a listener built with this
        // activity, while the system back key calls returnToMain directly.
        mainButton.setOnClickListener(new ResultGoMainClickListener(this));
        backButton.setOnClickListener(new ResultBackClickListener(this));
    }


    /**
     * PermissionHelper.requestAccess runs before navigation. NEW_TASK with CLEAR_TASK clears the
     * existing task so MainActivity becomes its root and back cannot reach this screen, and finish
     * ends this instance as well.
     */
    public final void returnToMain() {
        PermissionHelper.requestAccess(this);
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        startActivity(i);
        finish();
    }
}
