/*
 * Result screen shown after an energy optimization. onCreate logs an analytics event and wires the
 * five feature buttons, the main button and the toolbar back button to click listeners that each
 * receive this activity. While overlay permission is missing, a visit counter in AppPreferences
 * decides whether to show OverlayPermissionDialog. Pressing back goes through openMainScreen, as
 * on other screens, instead of returning to the previous activity.
 */
package mobile.expert.app.ui.energy_options;

import common.core.util.Analytics;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.AppPreferences;
import app.energy.options.CleanGuideClickListener;
import app.energy.options.CoolCpuGuideClickListener;
import app.energy.options.NotificationGuideClickListener;
import app.energy.options.OptimizeGuideClickListener;
import app.energy.options.OptimizationShortcutClickListener;
import app.energy.options.ResultPrimaryClickListener;
import app.energy.options.ResultSecondaryClickListener;
import app.ui.permission.OverlayPermissionDialog;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class EnergyOptionsDetailedResultActivity extends AppCompatActivity {

    public Button btnBoost, btnCool, btnSpace, btnCleaner, btnNotification, btnMain;
    public ImageButton btnBack;
    public DialogFragment dialogFragment;
    public AppPreferences prefs;
    public Toolbar toolbar;
    public ViewGroup container;

    @Override
    public void onBackPressed() {
        openMainScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_options_detailed_result);

        Analytics.logEvent("energysaver_resultopt_screen");

        btnBoost = findViewById(R.id.layoutBoost);
        btnCool = findViewById(R.id.layoutCool);
        btnSpace = findViewById(R.id.layoutSpace);
        btnCleaner = findViewById(R.id.layoutСleaner);
        btnNotification = findViewById(R.id.layoutNotification);

        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        btnBack = toolbar.findViewById(R.id.btnBack);
        TextView txtResult = findViewById(R.id.txtResult);
        btnMain = findViewById(R.id.btnMain);
        ImageView ivGreen = findViewById(R.id.ivGreen);
        container = findViewById(R.id.container);
        prefs = new AppPreferences(this);

        // Ask for the overlay permission on the first visit and again once the counter passes 4
        if (!Settings.canDrawOverlays(this)) {
            // The counter goes up once per creation without overlay permission. Visits 1, 2, 3, 4
            // and 5 give counts 1 to 5, so the dialog shows at counts 1 and 5. Counting then
            // starts again, and the dialog appears on visits 1, 5, 9 and so on.
            prefs.editor.putLong("overlay_count", (prefs.getLong("overlay_count") + 1));
            prefs.editor.commit();

            if (prefs.getLong("overlay_count") == 1) {
                dialogFragment = new OverlayPermissionDialog();
                dialogFragment.show(getSupportFragmentManager(), null);
            } else if (prefs.getLong("overlay_count") > 4) {
                dialogFragment = new OverlayPermissionDialog();
                dialogFragment.show(getSupportFragmentManager(), null);

                // The reset is to 1, not 0, so the next visit counts 2 and the first-visit branch
                // does not fire again straight away.
                prefs.editor.putLong("overlay_count", 1);
                prefs.editor.commit();
            }
        }

        btnNotification.setOnClickListener(new NotificationGuideClickListener(this));

        btnBoost.setOnClickListener(new OptimizeGuideClickListener(this));

        btnCleaner.setOnClickListener(new CleanGuideClickListener(this));

        btnCool.setOnClickListener(new CoolCpuGuideClickListener(this));

        btnSpace.setOnClickListener(new OptimizationShortcutClickListener(this));

        btnMain.setOnClickListener(new ResultPrimaryClickListener(this));

        btnBack.setOnClickListener(new ResultSecondaryClickListener(this));
    }

    /**
     * Starts MainActivity and finishes this screen, so back from the main screen does not return
     * to this result.
     */
    public final void openMainScreen() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }
}
