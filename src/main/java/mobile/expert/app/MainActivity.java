/*
 * Runs the app's main screen, where a drawer, a toolbar and a bottom bar share one NavController,
 * and launch extras can pick the first destination or start a scanning activity. onCreate binds
 * the views and listeners, and onStart starts an app-list load through AppListHost and
 * AppFilterTask. onResume starts a five-second refresh, and onStop disposes it. The alert icon,
 * the drawer's ad items and the problem dots for each tool are recomputed from permission checks,
 * stored preferences and battery readings. Permission dialog results reach onAllow, which opens
 * the matching system settings screen.
 */
package mobile.expert.app;

import common.core.util.Analytics;

import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import e.f.d.f_2;
import e.f.d.l_2;
import e.f.d.r;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import kotlin.NoWhenBranchMatchedException;

import app.shared.core.AdsClickListener;
import app.shared.core.AlertClickListener;
import app.AppPreferences;
import app.shared.core.DelayedStartRunnable;
import app.shared.core.DestinationChangedListener;
import app.shared.core.DestinationUpdateListener;
import app.shared.core.DrawerCloseClickListener;
import app.shared.core.DrawerItemSelectedListener;
import app.shared.core.InstalledAppsCallback;
import app.shared.core.MenuButtonClickListener;
import app.shared.core.PeriodicUpdateConsumer;
import app.shared.core.ToolbarNavigationClickListener;
import app.shared.core.ToolbarSettingsClickListener;
import app.ui.permission.PermissionDialog;
import app.ui.permission.PermissionDialogHelper;
import app.util.AppFilter;
import app.util.AppFilterTask;
import app.util.DeviceStats;
import app.util.PermissionHelper;
import app.boost.apps.AppListHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import mobile.expert.app.services.BatteryTempReceiver;
import mobile.expert.app.services.UninstallService;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

/**
 * Handles both permission-dialog results and bottom-bar item clicks. Views are looked up once in
 * onCreate and kept in the public fields below, so the other methods expect onCreate to have run
 * first.
 */
public class MainActivity extends AppCompatActivity implements PermissionDialog.PermissionDialogListener, MenuItem.OnMenuItemClickListener {
    public FirebaseAnalytics analytics;
    public TextView toolbarTitle;
    public Toolbar toolbar;
    public ImageButton menuButton;
    public View adsView;
    public LinearLayout toolbarSettings;
    /**
     * Starts as an already-disposed placeholder, so the first dispose in onResume or onStop does
     * nothing and needs no null check.
     */
    public Disposable subscription = Disposables.disposed();
    public AppPreferences prefs;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public BottomNavigationView bottomNav;
    public ImageView alertIcon;
    public ImageView rocketIndicator;
    public ImageView cleanIndicator;
    public ImageView batteryIndicator;
    public ImageView temperatureIndicator;
    public ImageView appManagerIndicator;
    /** The interstitial ad unit the older screens load. */
    public static String KEY_ADS;
    public ProgressDialog progressDialog;
    public NavController navController;

    /**
     * Reads the usage-stats app-op mode for this process's uid. Only MODE_ALLOWED counts, so
     * MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false, and checkOpNoThrow reports a
     * mode instead of throwing.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Maps the dialog's permission type to a settings screen. Types 1 and 8 open the overlay
     * screen for this package with request code 301, 2 and 6 open write-settings, 3 and 4 open
     * usage access, and 5 opens notification-policy access. Types 3, 5 and 6 also log an analytics
     * event, and any other type does nothing.
     */
    @Override
    public void onAllow(int permissionType) {
        Intent intent;
        switch (permissionType) {
            case 1:
            case 8:
                intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                try {
                    // Each branch that opens settings calls stopBackgroundTask before starting the
                    // settings activity.
                    PermissionHelper.stopBackgroundTask();
                    startActivityForResult(intent, 301);
                    return;
                } catch (ActivityNotFoundException unused) {
                    return;
                }
            case 2:
                PermissionHelper.stopBackgroundTask();
                intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started without a result, so the new grant is picked up later, for example by
                // updateAlertVisibility when the activity resumes.
                startActivity(intent);
                return;
            case 3:
                PermissionHelper.stopBackgroundTask();
                Analytics.logEvent("set_access_coolcpu");
                intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                startActivity(intent);
                return;
            case 4:
                PermissionHelper.stopBackgroundTask();
                intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                startActivity(intent);
                return;
            case 5:
                PermissionHelper.stopBackgroundTask();
                Analytics.logEvent("sound_access");
                intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                startActivity(intent);
                return;
            case 6:
                PermissionHelper.stopBackgroundTask();
                Analytics.logEvent("access_smart_optimize");
                intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            default:
                return;
        }

    }

    @Override
    public void onClose() {
    }

    /**
     * Order matters. An open drawer is closed first. At the start screen, or with no current
     * destination, the exit path runs. Anywhere else the nav back stack is popped instead of
     * leaving the activity.
     */
    @Override
    public void onBackPressed() {
        NavDestination destination = navController.getCurrentDestination();
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (destination == null || destination.getId() == R.id.navigation_start_screen) {
            e.f.d.g_2 helper = e.f.d.g_2.a_4.a();
            e.f.d.x.c.g_2 rateHelper = helper.o_3;
            // Decide from the configured rate mode whether the rate dialog is shown on exit
            boolean showRate;
            // When this boolean lookup is false there is no prompt. Otherwise the ordinal decides:
            // 0 means no prompt, 1 means prompt, 2 prompts only if the value read for key
            // rate_intent equals positive, and any other ordinal throws.
            if (rateHelper.b.g(e.f.d.u.b_2.u_2).booleanValue()) {
                int ordinal = rateHelper.b.f(e.f.d.u.b_2.o_3).ordinal();
                showRate = true;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        f_2 preferences = rateHelper.c;
                        showRate = Objects.equals(r.c(preferences, "rate_intent", ""), "positive");
                    }
                } else {
                    showRate = false;
                }
            } else {
                showRate = false;
            }
            if (showRate) {
                // With a prompt the activity is not finished here; l_2 is given this activity and
                // the helper.
                helper.o_3.c(this, new l_2(this, helper));
            } else if (helper.m.h(this)) {
                super.onBackPressed();
            }
        } else {
            navController.popBackStack();
        }
    }

    /**
     * Layout and view lookups come first, then the toolbar, bottom bar, dialog and analytics.
     * Launch extras are handled only once navController exists, and the listeners and indicators
     * come last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawerlayout);
        // Static, so each new instance overwrites it, and it stays readable after this activity
        // ends.
        KEY_ADS = getString(R.string.ads_interstitial_id);
        bottomNav = findViewById(R.id.nav_view);
        // A null tint list shows the menu icons in their own drawable colors instead of one
        // uniform tint.
        bottomNav.setItemIconTintList(null);

        // The layout must hold a NavHostFragment under this id, or the cast fails.
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        toolbar = findViewById(R.id.toolbar);
        adsView = findViewById(R.id.ivAds);
        menuButton = findViewById(R.id.btn_menu2);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view_drawer);
        alertIcon = findViewById(R.id.ivAlert);
        rocketIndicator = findViewById(R.id.ivIndProblemsRocket);
        cleanIndicator = findViewById(R.id.ivIndProblemsClean);
        batteryIndicator = findViewById(R.id.ivIndProblemsBattery);
        temperatureIndicator = findViewById(R.id.ivIndProblemsTemperature);
        appManagerIndicator = findViewById(R.id.ivIndProblemsAppManager);
        toolbarSettings = findViewById(R.id.toolbarSettings);

        navigationView.setItemIconTintList(null);
        bottomNav.inflateMenu(R.menu.bottom_nav_menu_2);

        prefs = new AppPreferences(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new ToolbarNavigationClickListener(this));
        }

        toolbarSettings.setOnClickListener(new ToolbarSettingsClickListener(this));

        // The built-in title is hidden; setToolbarTitle writes into toolbarTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Bottomnav navigation
        NavigationUI.setupWithNavController(bottomNav, navController);


        // Full-screen loading dialog with its own layout. It cannot be cancelled, so a back press
        // leaves it open; in this class only dismissProgressDialog closes it.
        progressDialog = new ProgressDialog(this, R.style.full_screen_dialog) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dialog_load);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }
        };
        progressDialog.setCancelable(false);

        analytics = FirebaseAnalytics.getInstance(this);


        // Launch codes from optimization_click: 1 and 3 request usage stats and open the
        // optimization or temperature scan. 2, 4 and 7 navigate to battery, apps or cleaning and
        // select the same bottom item. 6 opens smart optimize, and 0 or 5 do nothing. These differ
        // from the codes in navigateToType, where 6 means cleaning.
        int optimizationClick = getIntent().getIntExtra("optimization_click", 0);
        if (optimizationClick == 1) {
            PermissionHelper.requestUsageStats(this);
            startActivity(new Intent(this, OptimizationScanningActivity.class));
        } else if (optimizationClick == 2) {
            navController.navigate(R.id.navigation_battery, null, null);
            bottomNav.setSelectedItemId(R.id.navigation_battery);
        } else if (optimizationClick == 3) {
            PermissionHelper.requestUsageStats(this);
            startActivity(new Intent(this, TemperatureScanningActivity.class));
        } else if (optimizationClick == 4) {
            navController.navigate(R.id.navigation_apps, null, null);
            alertIcon.setVisibility(View.INVISIBLE);
            bottomNav.setSelectedItemId(R.id.navigation_apps);
        } else if (optimizationClick == 6) {
            // The bottom item is selected before navigating, the reverse of the other cases, so
            // the explicit navigate to smart optimize runs last.
            bottomNav.setSelectedItemId(R.id.navigation_battery);
            navController.navigate(R.id.navigation_battery_smart_optimize, null, null);
        } else if (optimizationClick == 7) {
            navController.navigate(R.id.navigation_cleaning, null, null);
            bottomNav.setSelectedItemId(R.id.navigation_cleaning);
        }
        alertIcon.setOnClickListener(new AlertClickListener(this));

        adsView.setOnClickListener(new AdsClickListener(this));

        //Close nav view
        View headerLayout = navigationView.getHeaderView(0);
        View cancelButton = headerLayout.findViewById(R.id.bClose);
        cancelButton.setOnClickListener(new DrawerCloseClickListener(this));

        navController.addOnDestinationChangedListener(new DestinationChangedListener(this));

        try {
            // Posted to the main looper with a 10000 ms delay. Any exception here, including one
            // from startService, is swallowed so creation continues.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedStartRunnable(this, this), 10000);
            startService(new Intent(getApplicationContext(), UninstallService.class));
        } catch (Exception e) {
        }
        // A positive type extra also runs navigateToType after any optimization_click handling, so
        // an intent carrying both runs both. The type is passed on in the bundle.
        if (getIntent().getIntExtra("type", 0) > 0) {
            Bundle bundle = new Bundle();
            int type = getIntent().getIntExtra("type", 0);
            bundle.putInt("type", type);
            navigateToType(type, bundle);
        }

        navigationView.setNavigationItemSelectedListener(new DrawerItemSelectedListener(this));
        // The listener only logs analytics. onMenuItemClick returns false, so each click still
        // reaches the selection handling that NavigationUI set up.
        for (int i = 0; i < bottomNav.getMenu().size(); i++) {
            bottomNav.getMenu().getItem(i).setOnMenuItemClickListener(this);
        }

        // Sets the dot states once at creation from the current readings.
        updateMenuIndicators();

        // A second destination listener, added after DestinationChangedListener, so both receive
        // every destination change.
        navController.addOnDestinationChangedListener(new DestinationUpdateListener(this));
    }


    @Override
    public void onPermissionCancel() {
        PermissionDialogHelper.register(this);
    }


    /**
     * Each start builds a fresh pair of empty sets and a new callback. If building or loading
     * throws anything, the callback is handed an empty list directly so it still runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        HashSet apps = new HashSet<>();
        HashSet packages = new HashSet<>();
        AppFilter appFilter = new AppFilter();
        InstalledAppsCallback callback = new InstalledAppsCallback(this, apps, packages);
        try {
            AppFilterTask appFilterTask = new AppFilterTask(appFilter,
                    this,
                    callback);
            AppListHost appListHost = new AppListHost(this, appFilterTask);
            appListHost.load();
        } catch (Throwable ignored) {
            callback.onAppsLoaded(new ArrayList<>());
        }
    }


    /**
     * Logs one event for each known bottom-bar item. It returns false, so the click is not
     * consumed and normal selection proceeds.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (itemId == R.id.navigation_rocket) {
            Analytics.logEvent("toolbar_boost");
        } else if (itemId == R.id.navigation_cleaning) {
            Analytics.logEvent("clean_toolbar");
        } else if (itemId == R.id.navigation_battery) {
            Analytics.logEvent("toolbar_battery");
        } else if (itemId == R.id.navigation_term) {
            Analytics.logEvent("toolbar_cooling");
        } else if (itemId == R.id.navigation_tools) {
            Analytics.logEvent("toolbar_apps");
        }

        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any exception here is swallowed. On every resume the old subscription is disposed and
        // replaced; onStop disposes it too.
        try {
            // Runs before the timer restarts, so the drawer items and alert reflect changes made
            // while paused, such as a permission granted in a screen opened by onAllow.
            updateAdsMenu();
            updateAlertVisibility(this.navController);
            this.subscription.dispose();
            // Ticks at 0 s, 5 s, 10 s and so on. The timer runs on the io scheduler, and each tick
            // is delivered to PeriodicUpdateConsumer on the main thread, where views may be
            // touched.
            this.subscription = Observable.interval(0L, 5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PeriodicUpdateConsumer(this));
        } catch (Exception ignored) {
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the ticks while the activity is not visible; onResume starts a new subscription.
        this.subscription.dispose();
        dismissProgressDialog();
    }

    /**
     * Restores the default look: dark #353535 title text, an empty title, a white bar, and the
     * standard menu icon with a new click listener on each call.
     */
    public final void resetToolbar() {
        toolbarTitle.setTextColor(Color.parseColor("#353535"));
        toolbarTitle.setText("");
        toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        menuButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_menu_new));
        menuButton.setOnClickListener(new MenuButtonClickListener(this));
    }

    public void dismissProgressDialog() {
        // Cancels only a dialog that is showing, on an activity that is not finishing; otherwise
        // nothing happens.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            this.progressDialog.cancel();
        }
    }

    /**
     * Compares the current destination's label with string resources. The first match decides, and
     * an unmatched label leaves alert false. Example: on the temperature screen without usage
     * access, alert is true, so the icon shows and shakes; otherwise it is GONE and any running
     * animation is cleared.
     */
    public final void updateAlertVisibility(NavController navController) {
        boolean alert = false;

        String title = navController.getCurrentDestination().getLabel().toString();

        if (title.equals(getString(R.string.notification_title_1))) {
            alert = !Settings.canDrawOverlays(this);
        } else if (title.equals(getString(R.string.dashboard_tv_boost))) {
            alert = !Settings.System.canWrite(this);
        } else if (title.equals(getString(R.string.temperature_tv_boost))) {
            alert = !hasUsageStatsPermission(this);
        } else if (title.equals(getString(R.string.apps_tv_boost)) || title.equals(getString(R.string.buttons_settings))) {
            alert = false;
        } else if (title.equals(getString(R.string.dashboard_smart_optimize))) {
            alert = !Settings.System.canWrite(this);
        } else if (title.equals(getString(R.string.cleaning))) {
            alert = false;
        } else if (title.equals(getString(R.string.start_screen))) {
            alert = !Settings.canDrawOverlays(this);
        }

        if (alert) {
            alertIcon.setVisibility(View.VISIBLE);
            Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
            alertIcon.startAnimation(animShake);
        } else {
            alertIcon.setVisibility(View.GONE);
            alertIcon.clearAnimation();
        }
    }

    /**
     * Codes 1, 3 and 77 request usage stats and start an activity without touching navController.
     * Codes 2, 4, 5, 6 and 7 navigate with the given bundle to battery, apps, trash, cleaning or
     * tools. Any other value does nothing.
     */
    public void navigateToType(int type, Bundle bundle) {
        switch (type) {
            case 1:
                PermissionHelper.requestUsageStats(this);
                startActivity(new Intent(this, OptimizationScanningActivity.class));
                return;
            case 2:
                navController.navigate(R.id.navigation_battery, bundle, null);
                break;
            case 3:
                PermissionHelper.requestUsageStats(this);
                startActivity(new Intent(this, TemperatureScanningActivity.class));
                return;
            case 4:
                navController.navigate(R.id.navigation_apps, bundle, null);
                break;
            case 5:
                navController.navigate(R.id.navigation_trash, bundle, null);
                break;
            case 6:
                navController.navigate(R.id.navigation_cleaning, bundle, null);
                break;
            case 7:
                navController.navigate(R.id.navigation_tools, bundle, null);
                break;
            default:
                if (type == 77) {
                    PermissionHelper.requestUsageStats(this);
                    startActivity(new Intent(this, NotificationList.class));
                    return;
                }
                return;
        }
    }

    /**
     * message is a string resource id, passed to setText(int); the null check allows calls before
     * onCreate binds the view.
     */
    public void setToolbarTitle(int message) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(message);
        }
    }

    /**
     * Each dot shows only when its reading crosses a threshold. For the first four dots, isStale
     * must also report true for that dot's key; the app-manager dot ignores staleness.
     */
    public final void updateMenuIndicators() {
        DeviceStats deviceStats = new DeviceStats(this);
        // Memory dot: the rounded used percent must be 80 or more, so 79.5 rounds to 80 and
        // qualifies, while 79.4 rounds to 79 and does not.
        if (Math.round(deviceStats.getMemoryUsedPercent()) < 80 || !deviceStats.isStale("rocket_menu_notification")) {
            rocketIndicator.setVisibility(View.INVISIBLE);
        } else {
            rocketIndicator.setVisibility(View.VISIBLE);
        }

        // Clean dot: the stored byte count is reduced to whole MiB by integer division. So
        // 209715199 bytes gives 199 and the dot stays hidden, while 209715200 gives exactly 200
        // and qualifies.
        if (prefs.getLong("clean_total_size") / 1024 / 1024 < 200 || !deviceStats.isStale("clean_menu_notification")) {
            cleanIndicator.setVisibility(View.INVISIBLE);
        } else {
            cleanIndicator.setVisibility(View.VISIBLE);
        }

        // Battery dot: the level must be between 1 and 20 inclusive, so 0 or below keeps it
        // hidden, as does 21.
        if (BatteryTempReceiver.batteryLevel <= 0 || BatteryTempReceiver.batteryLevel > 20 || !deviceStats.isStale("battery_menu_notification")) {
            batteryIndicator.setVisibility(View.INVISIBLE);
        } else {
            batteryIndicator.setVisibility(View.VISIBLE);
        }

        // Temperature dot: needs a static receiver reading of 31 or above.
        if (BatteryTempReceiver.batteryTemperature < 31 || !deviceStats.isStale("temperature_menu_notification")) {
            temperatureIndicator.setVisibility(View.INVISIBLE);
        } else {
            temperatureIndicator.setVisibility(View.VISIBLE);
        }

        // App-manager dot: shown when the rounded storage used percent is 70 or more, with no
        // staleness check.
        if (Math.round(deviceStats.getStorageUsedPercent()) < 70) {
            appManagerIndicator.setVisibility(View.INVISIBLE);
        } else {
            appManagerIndicator.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Toggles the ad entry points together. When e.f.d.g_2.a_4.a().e() returns false, the ads view
     * and the remove-ads item are shown and the plain support title is used. When it returns true,
     * both are hidden and the VIP support title is set.
     */
    public final void updateAdsMenu() {
        Menu menu = navigationView.getMenu();
        MenuItem itemRemoveAds = menu.findItem(R.id.nav_remove_ads);
        MenuItem itemCustomerSupport = menu.findItem(R.id.nav_customer_support);
        if (!e.f.d.g_2.a_4.a().e()) {
            // Looks up ivAds by id again; adsView holds the same view, bound in onCreate.
            findViewById(R.id.ivAds).setVisibility(View.VISIBLE);
            itemRemoveAds.setVisible(true);
            itemCustomerSupport.setTitle(getString(R.string.customer_support));
        } else {
            findViewById(R.id.ivAds).setVisibility(View.GONE);
            itemRemoveAds.setVisible(false);
            itemCustomerSupport.setTitle(getString(R.string.vip_customer_support));
        }
    }
}
