/*
 * Builds a screen that lists installed non-system apps, each with one action button, plus
 * shortcuts to other screens of the app. onCreate fills packages from the package manager, shows
 * the first two entries, and sets the count and hint text by whether usage-stats access is
 * granted. A row's button calls onClosePackage, which hands the app to AppSettingsOpener when
 * access is granted and to AppSettingsDeleter otherwise; both start a screen for result.
 * onActivityResult then drops the entry from both the adapter and packages and refreshes the
 * count, so the two lists and the count text stay in step.
 */
package mobile.expert.app.ui.temperature;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.events.EventUtils;
import mobile.expert.app.ui.premium.PremiumActivity;
import mobile.expert.app.ui.rocket.RocketActivity;
import mobile.expert.app.ui.temperature.models.AppSettingsDeleter;
import mobile.expert.app.ui.temperature.models.AppSettingsOpener;
import mobile.expert.app.ui.temperature.models.TemperaturePackageAdapter;
import mobile.expert.app.ui.temperature.models.TemperaturePackageViewHolder;
import mobile.expert.app.utils.AppDetails;
import mobile.expert.app.utils.PermissionUtils;

public class TemperatureOptimizationActivity extends AppCompatActivity
        implements TemperaturePackageViewHolder.TemperaturePackageListener {

    private ImageButton btnBack;
    private ImageButton imgNotification;
    private RecyclerView listApps;
    private TextView txtCountApps;
    private TextView txtBanner;
    private TextView txtHint;
    private TextView txtBoost;
    private TextView txtCool;
    private TextView txtSpace;
    private TextView txtBattery;
    private TextView txtCompleted;
    private View btnShowMore;
    private ImageView imgClose;

    private CardView cvBanner;

    private Toolbar toolbar;

    private View permissionNotification;

    /**
     * Apps kept by initPackageList. The adapter shows only two of them until Show more is pressed,
     * and every removal is applied here as well as in the adapter so the count matches.
     */
    private List<ApplicationInfo> packages = new ArrayList<>();

    /**
     * Names of kept apps that AppDetails does not report as stopped, filled alongside packages.
     */
    private List<String> tempPackageList = new ArrayList<>();


    /**
     * One adapter instance is reused when Show more swaps in the full list, so the listener set in
     * initializeListApps stays attached.
     */
    private final TemperaturePackageAdapter adapter = new TemperaturePackageAdapter();
    private final AppSettingsOpener appSettingsOpener = new AppSettingsOpener();
    private final AppSettingsDeleter appSettingsDeleter = new AppSettingsDeleter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_optimization);

        txtBanner = (TextView) findViewById(R.id.txtBanner);
        txtBoost = (TextView) findViewById(R.id.txtBoost);
        txtCool = (TextView) findViewById(R.id.txtCool);
        txtSpace = (TextView) findViewById(R.id.txtSpace);
        txtBattery = (TextView) findViewById(R.id.txtBattery);
        cvBanner = (CardView) findViewById(R.id.cvBanner);
        txtCompleted = (TextView) findViewById(R.id.txtCompleted);
        permissionNotification = findViewById(R.id.permissionNotification);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (ImageButton) toolbar.findViewById(R.id.btnBack);
        imgNotification = (ImageButton) findViewById(R.id.imgNotification);
        listApps = (RecyclerView) findViewById(R.id.listApps);
        txtCountApps = (TextView) findViewById(R.id.txtCountApps);
        txtHint = (TextView) findViewById(R.id.txtHint);
        btnShowMore = findViewById(R.id.btnShowMore);
        imgClose = (ImageView) findViewById(R.id.imgClose);

        // Both helpers start their screens through this activity; without an activity their open
        // and delete calls do nothing.
        appSettingsOpener.setActivity(this);
        appSettingsDeleter.setActivity(this);

        // initPackageList must run first, because initializeListApps and setCountApps both read
        // packages.
        initPackageList();
        initializeListApps();
        setHint();

        setCountApps();

        // Without access the permission banner shows, and the bell icon shakes once after a 1000
        // ms delay posted on a Handler.
        if (checkUsageStats()) {

            permissionNotification.setVisibility(View.GONE);
        } else {
            permissionNotification.setVisibility(View.VISIBLE);

            Runnable r = () -> {
                Animation a = AnimationUtils.loadAnimation(this, R.anim.shake);
                imgNotification.startAnimation(a);
            };
            new Handler().postDelayed(r, 1000);

        }

        // When the screen is started with extras, the "temperature" string is appended after the
        // completion text.
        if (getIntent().getExtras() != null) {
            txtCompleted.setText(getString(R.string.optimization_temperature_completed) + " " + getIntent().getExtras().getString("temperature"));
        }

        // The banner string is parsed as HTML so its markup is rendered rather than shown as text.
        Spanned s = Html.fromHtml(getString(R.string.optimization_banner));
        txtBanner.setText(s);



        txtBoost.setOnClickListener(v -> {


            EventUtils.event("optimize_guide");

            Intent launchIntent = new Intent(this, RocketActivity.class);

            // Request code 121 has no branch in onActivityResult and only reaches super.
            startActivityForResult(launchIntent, 121);
        });

        txtBattery.setOnClickListener(v -> {

            EventUtils.event("set_mode_guide");
            Intent intent = new Intent(this, MainActivity.class);
            // The "optimization_click" extra tells MainActivity which entry started it: 1 for
            // back, 2 here, 4 for the space shortcut.
            intent.putExtra("optimization_click", 2);
            startActivity(intent);

        });

        txtCool.setOnClickListener(v -> {

            EventUtils.event("cool_cpu_guide");

            Intent intent = new Intent(this, TemperatureAnalyzeActivity.class);
            startActivityForResult(intent, 121);

        });

        txtSpace.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("optimization_click", 4);
            startActivity(intent);
        });

        cvBanner.setOnClickListener(v -> {

            EventUtils.event("go_subs_screen_guide");

            Intent intent = new Intent(this, PremiumActivity.class);
            startActivity(intent);

        });

        permissionNotification.setOnClickListener(v -> {

            EventUtils.event("set_access_coolcpu");
            Toast.makeText(getApplicationContext(), getString(R.string.app_details_info),
                    Toast.LENGTH_LONG).show();

            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        btnBack.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("optimization_click", 1);
            startActivity(intent);
        });

        btnShowMore.setOnClickListener(v -> {

            // Replaces the two-row preview with every kept app and hides the button. With an empty
            // list, the button stays visible.
            if (packages != null && !packages.isEmpty()) {
                listApps.setAdapter(adapter);
                adapter.setItems(packages);
                btnShowMore.setVisibility(View.GONE);
            }
        });

        imgClose.setOnClickListener(v -> cvBanner.setVisibility(View.GONE));
    }

    @Override
    public void onBackPressed() {

        // Opens MainActivity instead of calling super, so this screen is not finished here.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("optimization_click", 1);
        startActivity(intent);
    }

    private void setHint() {

        // The hint text is replaced only when access is missing; otherwise the layout's text
        // stays.
        if (!PermissionUtils.checkUsageStats(this)) {
            txtHint.setText(R.string.hint_delete_cpu);
        }
    }

    /**
     * Only MODE_ALLOWED counts as granted. MODE_DEFAULT, ignored or denied all return false.
     */
    private boolean checkUsageStats() {
        AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = manager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private void setCountApps() {



        // Both branches show packages.size(); only the wording depends on access.
        if (packages != null) {

            if (PermissionUtils.checkUsageStats(this)) {
                txtCountApps.setText(
                        getString(R.string.count_app_process, String.valueOf(packages.size())));
            } else {
                txtCountApps.setText(
                        getString(R.string.count_app_installed, String.valueOf(packages.size())));
            }
        }
    }

    private void initPackageList() {

        // Получение коллекции со списком всех установленных пакетов
        List<ApplicationInfo> packs = getPackageManager().getInstalledApplications(0);
        // Skips system apps, this app itself, and names that start with com.android. or
        // com.example.
        for (ApplicationInfo pi : packs) {

            // если приложение не системное,
            // добавляем ее в список, которое будет отражено на экране

            if (((pi.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) ||
                    pi.packageName.equals(getApplicationContext().getPackageName())) {
                continue;
            }

            // For example, "com.android.chrome" splits into three parts and is skipped, while a
            // bare "com.example" has two parts and passes this check.
            String[] nameParts = pi.packageName.split("\\.");

            if ((nameParts.length > 2 && nameParts[0].equals("com") && nameParts[1].equals("android"))
                    || (nameParts.length > 2 && nameParts[0].equals("com") && nameParts[1].equals("example"))) {
                continue;
            }



            // Stopped state affects only tempPackageList; stopped apps are still added to
            // packages.
            if (!AppDetails.isStoppedApplication(pi)) {
                tempPackageList.add(pi.packageName);
            }

            packages.add(pi);
        }
    }

    private void initializeListApps() {

        if (packages != null) {
            if (!packages.isEmpty()) {
                listApps.setAdapter(adapter);
                adapter.setPackageListener(this);
                // With 5 apps this shows indices 0 and 1; with 1 app it shows just that one.
                // setItems copies the subList, so the adapter does not depend on the view.
                adapter.setItems(packages.subList(0, Math.min(2, packages.size())));
            } else {
                // With no kept apps, the count, the list and the hint are all hidden.
                txtCountApps.setVisibility(View.GONE);
                listApps.setVisibility(View.GONE);
                txtHint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClosePackage(ApplicationInfo packageInfo) {


        // Uses the same access check that set the button label in each row, so the action matches
        // the label.
        if (PermissionUtils.checkUsageStats(this)) {
            appSettingsOpener.open(packageInfo);
        } else {
            appSettingsDeleter.delete(packageInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {


        // The settings screen's result code is ignored, and the app's state is read again by
        // package name.
        if (requestCode == AppSettingsOpener.REQUEST_FROM_APP_SETTINGS) {

            try {
                // The opener holds the same ApplicationInfo object that came from packages and was
                // bound in the adapter, so removeItem and remove find the same entry.
                ApplicationInfo applicationInfo = getPackageManager()
                        .getApplicationInfo(appSettingsOpener.getLatestPackageOpen().packageName, 0);

                boolean isStopped = AppDetails.isStoppedApplication(applicationInfo);

                // Only an app that is now stopped is removed; a still-running app stays listed.
                if (isStopped) {
                    adapter.removeItem(appSettingsOpener.getLatestPackageOpen());
                    packages.remove(appSettingsOpener.getLatestPackageOpen());
                    setCountApps();
                }

            } catch (PackageManager.NameNotFoundException e) {

                // A missing package means the app was uninstalled from its settings page, so it is
                // removed as well.
                adapter.removeItem(appSettingsOpener.getLatestPackageOpen());
                packages.remove(appSettingsOpener.getLatestPackageOpen());
                setCountApps();
                e.printStackTrace();
            }
        } else if (requestCode == AppSettingsDeleter.REQUEST_FROM_APP_DELETE) {

            // A cancelled or failed uninstall leaves the entry in place.
            if (resultCode == RESULT_OK) {
                adapter.removeItem(appSettingsDeleter.getLatestPackageDelete());
                packages.remove(appSettingsDeleter.getLatestPackageDelete());
                setCountApps();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
