/*
 * Lists running apps found by a BoostScanTask in a RecyclerView through a RunningAppsAdapter, with
 * a select-all checkbox wired to the adapter's listener. The adapter reports selection changes
 * through SelectedSizeUpdateCallback, and the selectedSize field is what updateSelectedMemory
 * formats and startBoost sends on. startBoost collects the selected apps' package names and opens
 * OptimizationAnimationActivity with them and the size. onResume rebinds the buttons and re-checks
 * usage-stats access, so the permission button reflects a grant made in system settings. Back
 * leaves for MainActivity only when nothing is selected; otherwise it shows a confirmation dialog.
 */
package mobile.expert.app.ui.boost;

import common.core.util.Analytics;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.ads.PhShimmerBannerAdView;

import app.AppPreferences;
import app.ui.dialog.SettingsCancelDialog;
import j.a.a.model.boost.RunningApp;
import j.a.a.boost.task.BoostScanTask;
import app.boost.actions.OptimizationSettingsCallback;
import app.boost.actions.RunningAppsAdapter;
import app.boost.actions.SelectedSizeUpdateCallback;
import app.boost.actions.SettingsActionClickListener;
import app.boost.actions.SettingsBackClickListener;
import app.boost.actions.SettingsDoneClickListener;
import app.boost.actions.UsageAccessClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class OptimizationSettingsActivity extends AppCompatActivity
{
    public TextView alreadyOptimizedText;
    public ImageView emptyIcon;
    public Button mainScreenButton;
    public RelativeLayout runningAppsLayout;
    public TextView totalSizeText;
    public TextView totalTypeText;
    public CheckBox checkboxAll;
    public RecyclerView appsList;
    public Button boostButton;
    public Button permissionButton;
    public TextView selectedMemoryText;
    public PhShimmerBannerAdView banner;
    public PhShimmerBannerAdView bottomBanner;
    public RunningAppsAdapter adapter;
    /**
     * Running total of the selected apps' sizes, read by updateSelectedMemory for display and by
     * startBoost as "mem_diff"; a value of 0 disables the boost button.
     */
    public long selectedSize;

    /**
     * MODE_DEFAULT defers to the PACKAGE_USAGE_STATS grant, MODE_ALLOWED grants,
     * and any other mode denies. An exception is printed and counts as not permitted.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        boolean permitted = false;
        try {
            // "appops" is the value of Context.APP_OPS_SERVICE; the check uses this app's own uid
            // and package.
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                if (context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
                    permitted = true;
                }
                return permitted;
            } else if (mode == AppOpsManager.MODE_ALLOWED) {
                permitted = true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached with true only on MODE_ALLOWED, and with false after an exception.
        return permitted;
    }

    public void onBackPressed() {
        // Checks the adapter's selection set, so an empty selection exits without asking.
        if (adapter.selectedApps.isEmpty()) {
            Intent intent = new Intent(this, MainActivity.class);
            // Starting MainActivity in a cleared task drops the whole boost flow from the back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            new SettingsCancelDialog(this).show(getSupportFragmentManager(), "Back dialog");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization_settings);
        Analytics.logEvent("boost_settings_scr");
        Analytics.logEvent("ram_list_screen");
        new AppPreferences(this);

        alreadyOptimizedText = findViewById(R.id.alreadyOptimized);
        emptyIcon = findViewById(R.id.emptyIcon);
        mainScreenButton = findViewById(R.id.mainScreen);
        runningAppsLayout = findViewById(R.id.runningAps);
        totalSizeText = findViewById(R.id.totalMemorySize);
        totalTypeText = findViewById(R.id.totalMemoryType);
        checkboxAll = findViewById(R.id.checkboxAll);
        appsList = findViewById(R.id.memoryAppsList);
        boostButton = findViewById(R.id.boost);
        permissionButton = findViewById(R.id.permission);
        selectedMemoryText = findViewById(R.id.selectedMemory);
        banner = findViewById(R.id.banner);
        bottomBanner = findViewById(R.id.bottom_banner);

        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new SettingsBackClickListener(this));

        // The adapter gets the select-all checkbox and supplies its own change listener, so
        // toggling the box is handled inside the adapter.
        adapter = new RunningAppsAdapter(this);
        CheckBox box = checkboxAll;
        adapter.selectAllBox = box;
        box.setOnCheckedChangeListener(adapter.selectAllListener);
        adapter.callback = new SelectedSizeUpdateCallback(this);
        appsList.setAdapter(adapter);

        // The scan runs after the adapter is attached, so OptimizationSettingsCallback has a list
        // to fill when results arrive.
        new BoostScanTask(this, new OptimizationSettingsCallback(this)).execute(new Void[0]);
    }

    /**
     * Listeners are rebound and permission state re-checked on every resume, including the return
     * from the usage-access settings screen.
     */
    public void onResume() {
        super.onResume();
        mainScreenButton.setOnClickListener(new SettingsDoneClickListener(this));
        updatePermissionState();
        boostButton.setOnClickListener(new SettingsActionClickListener(this));
        permissionButton.setOnClickListener(new UsageAccessClickListener(this));
    }

    public final void updatePermissionState() {
        // Same condition as the scanning screen, so the permission button is hidden whenever the
        // flow was started with "skip_permissions".
        if (!hasUsageStatsPermission(this) && !getIntent().getBooleanExtra("skip_permissions", false)) {
            permissionButton.setVisibility(View.VISIBLE);
            // The boost button wraps while the permission button shows, and is set to width 0 when
            // that button is gone.
            boostButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            boostButton.requestLayout();
        } else {
            permissionButton.setVisibility(View.GONE);
            boostButton.getLayoutParams().width = 0;
            boostButton.requestLayout();
        }
    }

    public final void updateSelectedMemory() {
        String sizeString;
        // Zero or negative sizes skip the logarithm, which is undefined at 0, and show a fixed
        // "0.0 Mb".
        if (selectedSize <= 0) {
            sizeString = "0.0 Mb";
        } else {
            String[] units = {"B", "Kb", "Mb", "Gb", "Tb"};
            // The base-1024 exponent picks the unit; for 1,572,864 bytes log10 ratio is about
            // 2.06, truncated to 2, giving 1,572,864 / 1024² = 1.5, shown as "1.5 Mb"; 500 gives
            // exponent 0 and "500 B".
            int digitGroups = (int) (Math.log10(selectedSize) / Math.log10(1024.0));
            sizeString = new DecimalFormat("#,##0.#").format(selectedSize / Math.pow(1024.0, digitGroups)) + " " + units[digitGroups];
        }
        selectedMemoryText.setText(String.format(getString(R.string.selected_memory), sizeString));
        // Only exactly 0 disables the button.
        boostButton.setEnabled(selectedSize != 0);
    }

    /**
     * Reads each item's selected flag from adapter.getItems() rather than the adapter's selection
     * set, and keeps list order for the package names.
     */
    public void startBoost() {
        ArrayList<String> tasks = new ArrayList<>();
        ArrayList<RunningApp> selectedApps = new ArrayList<>();
        for (RunningApp app : adapter.getItems()) {
            if (app.selected) {
                selectedApps.add(app);
                tasks.add(app.applicationInfo.packageName);
            }
        }
        // With nothing selected, the tap does nothing and logs no event.
        if (selectedApps.size() > 0) {
            Analytics.logEvent("boost_settings_scr_go");
            Intent intent = new Intent(this, OptimizationAnimationActivity.class);
            // The value sent as "mem_diff" is the selected-size total, not a measured change; this
            // activity is not finished, so it stays in the back stack.
            intent.putExtra("mem_diff", selectedSize);
            intent.putStringArrayListExtra("tasks", tasks);
            startActivity(intent);
        }
    }
}
