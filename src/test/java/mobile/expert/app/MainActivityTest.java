/*
 * Robolectric tests that drive MainActivity through its real views and its navigation controller.
 * setUp makes io work run at once and puts the computation scheduler on a TestScheduler, so
 * periodic checks only run when a test advances ticks. It also resets the battery to full and
 * cool. The helpers open the activity with one int extra, step the drawer's slide, and search the
 * analytics log lines, while the Phone helpers set up device state and read back the next screen
 * or destination. tearDown restores the schedulers and the purchase flag so one test can't leak
 * state into the next.
 */
package mobile.expert.app;

import static mobile.expert.app.Phone.destination;
import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.install;
import static mobile.expert.app.Phone.launchable;
import static mobile.expert.app.Phone.memory;
import static mobile.expert.app.Phone.next;
import static mobile.expert.app.Phone.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import androidx.core.view.GravityCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.AppPreferences;
import app.ui.permission.PermissionDialog;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import mobile.expert.app.services.BatteryTempReceiver;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.settings.SettingsActivity;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

/** The main screen: toolbar, drawer, bottom bar, extras, alert, back, dots, app baseline. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Nothing scheduled on the computation scheduler runs until a test calls advanceTimeBy.
     */
    private final TestScheduler ticks = new TestScheduler();

    @Before
    public void setUp() {
        // Trampoline runs io work immediately on the thread that scheduled it, so loads are
        // already done when setup() returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> ticks);
        // These fields are static, so each test starts from these values and not from whatever an
        // earlier test left.
        BatteryTempReceiver.batteryLevel = 100;
        BatteryTempReceiver.batteryTemperature = 0;
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Reset because toolbarAndDrawerControls sets it to true.
        e.f.d.g_2.a_4.a().hasPurchase = false;
    }

    private MainActivity open(String extra, int value) {
        // setup() takes the activity through create, start, resume and becoming visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(extra, value)).setup().get();
        idle(1);
        return main;
    }

    /** Steps the drawer's slide: Robolectric draws no frames. */
    private static void slide(MainActivity main) {
        // Fifty steps of 20 ms cover one second of the slide, enough for the drawer to settle
        // fully open or closed.
        for (int i = 0; i < 50; i++) {
            main.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static boolean logged(String event) {
        // Only an exact match on "event " plus the name counts, so a longer event name that starts
        // the same way does not match.
        return ShadowLog.getLogsForTag("YandexMetrica").stream().anyMatch(item -> item.msg.equals("event " + event));
    }

    @Test
    public void toolbarAndDrawerControls() throws Exception {
        MainActivity main = open("none", 0);
        main.menuButton.performClick();
        slide(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.navigationView.getHeaderView(0).findViewById(R.id.bClose).performClick();
        slide(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.menuButton.performClick();
        slide(main);
        // Back while the drawer is open closes the drawer and does not leave the activity.
        main.onBackPressed();
        slide(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        main.toolbarSettings.performClick();
        // Settings opens as a separate activity, not as a destination.
        assertEquals(SettingsActivity.class, next(main));

        // unpaid: the ads button and "remove ads" show, support has the plain title
        assertEquals(View.VISIBLE, main.adsView.getVisibility());
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_customer_support, 0);
        // Customer support starts a mail intent rather than a screen, and while unpaid its subject
        // ends with the plain support title.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(app.getString(R.string.customer_support)));

        // Once paid, all three views change: the ads button is gone, remove-ads is hidden and
        // support shows the VIP title.
        e.f.d.g_2.a_4.a().hasPurchase = true;
        main.updateAdsMenu();
        assertEquals(View.GONE, main.adsView.getVisibility());
        assertFalse(main.navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());
        assertEquals(app.getString(R.string.vip_customer_support),
                main.navigationView.getMenu().findItem(R.id.nav_customer_support).getTitle().toString());
    }

    @Test
    public void bottomBarItemsNavigateAndLog() {
        MainActivity main = open("none", 0);
        // items and events are parallel arrays: the n-th bottom item must log the n-th event. The
        // cleaning item, for example, logs clean_toolbar, with its words in a different order from
        // the others.
        int[] items = {R.id.navigation_rocket, R.id.navigation_cleaning, R.id.navigation_battery,
                R.id.navigation_term, R.id.navigation_tools};
        String[] events = {"toolbar_boost", "clean_toolbar", "toolbar_battery", "toolbar_cooling", "toolbar_apps"};
        assertEquals(5, main.bottomNav.getMenu().size());
        for (int i = 0; i < items.length; i++) {
            main.bottomNav.findViewById(items[i]).performClick();
            idle(1);
            // Comparing with the menu id means each bottom item's id is also its navigation
            // destination id.
            assertEquals(items[i], destination(main));
            assertTrue(events[i], logged(events[i]));
        }
    }

    @Test
    public void intentExtrasLandWhereTheCodeSays() throws Exception {
        // Each pair is an extra value and its expected destination; for example,
        // optimization_click 6 lands on the smart-optimize destination.
        int[][] clicks = {{2, R.id.navigation_battery}, {4, R.id.navigation_apps},
                {6, R.id.navigation_battery_smart_optimize}, {7, R.id.navigation_cleaning}};
        for (int[] click : clicks) {
            assertEquals(click[1], destination(open("optimization_click", click[0])));
        }
        // Values 1 and 3 open a scanning activity instead of a destination.
        assertEquals(OptimizationScanningActivity.class, next(open("optimization_click", 1)));
        assertEquals(TemperatureScanningActivity.class, next(open("optimization_click", 3)));

        // type maps differently from optimization_click. Here 6 goes to cleaning where it went to
        // smart optimize there, and 7 goes to tools instead of cleaning.
        int[][] types = {{2, R.id.navigation_battery}, {4, R.id.navigation_apps}, {5, R.id.navigation_trash},
                {6, R.id.navigation_cleaning}, {7, R.id.navigation_tools}};
        for (int[] type : types) {
            assertEquals(type[1], destination(open("type", type[0])));
        }
        assertEquals(OptimizationScanningActivity.class, next(open("type", 1)));
        assertEquals(TemperatureScanningActivity.class, next(open("type", 3)));
        // 77 matches the type NLService puts on its summary notification's intent.
        assertEquals(NotificationList.class, next(open("type", 77)));
    }

    /**
     * Taps the alert icon and returns the dialog shown under the "permission" tag, or null when
     * none is shown.
     */
    private static PermissionDialog alertDialog(MainActivity main) {
        main.alertIcon.performClick();
        idle(1);
        return (PermissionDialog) main.getSupportFragmentManager().findFragmentByTag("permission");
    }

    @Test
    public void alertAsksForTheCurrentScreensPermission() {
        MainActivity main = open("none", 0);
        assertEquals(View.VISIBLE, main.alertIcon.getVisibility());
        alertDialog(main).getDialog().findViewById(R.id.imgClose).performClick();
        idle(1);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("permission"));
        // Closing the dialog removes it and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        alertDialog(main).getDialog().findViewById(R.id.btnAllow).performClick();
        // Allow starts a settings screen for a result, with request code 301.
        assertEquals(301, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // Once overlay is granted the start screen's alert hides, which shows overlay is the
        // permission that screen asks for.
        ShadowSettings.setCanDrawOverlays(true);
        main.updateAlertVisibility(main.navController);
        assertEquals(View.GONE, main.alertIcon.getVisibility());
        // the battery screen needs write-settings access
        writeSettings(AppOpsManager.MODE_ERRORED);
        // The alert is checked again after navigating, not only when updateAlertVisibility is
        // called directly.
        main.navController.navigate(R.id.navigation_battery);
        idle(1);
        assertEquals(View.VISIBLE, main.alertIcon.getVisibility());
    }

    @Test
    public void permissionDialogMapsLabelToTypeAndAllowOpensItsSettings() {
        MainActivity main = open("none", 0);
        // labels[type - 1] is the title that should give dialog type "type", and screens[type - 1]
        // is the settings action Allow then opens, or null where nothing opens.
        int[] labels = {R.string.notification_title_1, R.string.dashboard_tv_boost, R.string.temperature_tv_boost,
                R.string.apps_tv_boost, R.string.buttons_settings, R.string.dashboard_smart_optimize,
                R.string.cleaning, R.string.start_screen, R.string.optimization_scanning_activity_label};
        String[] screens = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Settings.ACTION_USAGE_ACCESS_SETTINGS, Settings.ACTION_USAGE_ACCESS_SETTINGS,
                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, Settings.ACTION_MANAGE_WRITE_SETTINGS,
                null, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, null};
        for (int type = 1; type <= labels.length; type++) {
            PermissionDialog dialog = PermissionDialog.newInstance(app.getString(labels[type - 1]), "Activity");
            dialog.show(main.getSupportFragmentManager(), "label" + type);
            idle(1);
            // type % 9 makes the ninth label expect type 0: type 9 gives 0, while type 4 gives 4.
            assertEquals(type % 9, dialog.type);
            // the cleaning prompt drops its icon
            assertEquals(type == 7 ? View.GONE : View.VISIBLE, dialog.getDialog().findViewById(R.id.icon).getVisibility());
            dialog.getDialog().findViewById(R.id.btnAllow).performClick();
            Intent settings = shadowOf(main).getNextStartedActivity();
            // A null expectation means no activity was started; for example, label 7, the cleaning
            // prompt, opens nothing.
            assertEquals(screens[type - 1], settings == null ? null : settings.getAction());
        }
    }

    @Test
    public void backFinishesAtStartAndGoesBackElsewhere() {
        // Type 4 opens the apps destination, so the first Back has somewhere to go back from.
        MainActivity main = open("type", 4);
        main.onBackPressed();
        idle(1);
        // The first Back lands on the start screen, and only the Back from there finishes the
        // activity.
        assertEquals(R.id.navigation_start_screen, destination(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void problemDotsFollowThresholdsEveryFiveSeconds() {
        MainActivity main = open("none", 0);
        // Before the first five-second tick the rocket dot is hidden.
        assertEquals(View.INVISIBLE, main.rocketIndicator.getVisibility());

        memory(1000, 205); // 79.5% used rounds to 80
        // The junk size is stored in bytes: 200L * 1024 * 1024 is 209,715,200, or 200 MB.
        new AppPreferences(app).editor.putLong("clean_total_size", 200L * 1024 * 1024)
                .putLong("temperature_menu_notification", System.currentTimeMillis()).commit();
        BatteryTempReceiver.batteryLevel = 20;
        BatteryTempReceiver.batteryTemperature = 40; // hot, but its dot was shown within the hour
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 31, 31); // 69% used
        // One five-second step runs the periodic check once.
        ticks.advanceTimeBy(5, TimeUnit.SECONDS);
        idle(1);
        // On this pass, 80% memory turns on the rocket dot, 200 MB of junk the clean dot, and 20%
        // battery the battery dot. Temperature stays off because of the recent timestamp, and apps
        // stays off at 69% storage.
        assertEquals(View.VISIBLE, main.rocketIndicator.getVisibility());
        assertEquals(View.VISIBLE, main.cleanIndicator.getVisibility());
        assertEquals(View.VISIBLE, main.batteryIndicator.getVisibility());
        assertEquals(View.INVISIBLE, main.temperatureIndicator.getVisibility());
        assertEquals(View.INVISIBLE, main.appManagerIndicator.getVisibility());

        // Each value now moves one step past its threshold. 206 free gives 79.4% used, which
        // rounds to 79; battery is 21; storage is 70% used. The rocket and battery dots clear, and
        // the apps dot turns on at 70.
        memory(1000, 206);
        BatteryTempReceiver.batteryLevel = 21;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 30);
        ticks.advanceTimeBy(5, TimeUnit.SECONDS);
        idle(1);
        assertEquals(View.INVISIBLE, main.rocketIndicator.getVisibility());
        assertEquals(View.INVISIBLE, main.batteryIndicator.getVisibility());
        assertEquals(View.VISIBLE, main.appManagerIndicator.getVisibility());
    }

    @Test
    public void resumeWithoutStopKeepsOneTimer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Disposable first = controller.get().subscription;
        // Pausing and resuming without a stop disposes the old subscription and replaces it with a
        // new live one, so timers don't pile up.
        controller.pause().resume();
        assertTrue(first.isDisposed());
        assertFalse(controller.get().subscription.isDisposed());
    }

    @Test
    public void startStoresTheLaunchableUserAppsForTheUninstallCheck() throws Exception {
        // Flags 0 makes a user app. Only Notes is both launchable and not a system app; Service
        // has no launcher entry and Phone is a system app.
        install("org.user.Notes", "Notes", 0);
        launchable("org.user.Notes");
        install("org.user.Service", "Service", 0);
        install("org.syst.Phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        launchable("org.syst.Phone");

        open("none", 0);

        // Both sets hold exactly the one app that qualifies: by package under appsPackageList and
        // by label under appsNameList.
        assertEquals(Collections.singleton("org.user.Notes"),
                PreferenceManager.getDefaultSharedPreferences(app).getStringSet("appsPackageList", null));
        assertEquals(Collections.singleton("Notes"),
                PreferenceManager.getDefaultSharedPreferences(app).getStringSet("appsNameList", null));
    }
}
