/*
 * Drives the start screen inside MainActivity with RxJava's schedulers swapped so the test
 * controls time: io work runs at once on the calling thread, and the periodic refresh waits for
 * the TestScheduler ticks. open builds the main activity once and afterwards returns to the start
 * destination and clears recorded launches, so every click is measured from the same screen. click
 * then reports either the started activity's class name or the navigation destination id. Battery
 * values are static fields of BatteryTempReceiver, so setUp restores them before each test, and
 * cta stamps preference keys before asking StartCtaProvider which card to show.
 */
package mobile.expert.app.ui.startscreen;

import static mobile.expert.app.Phone.install;
import static mobile.expert.app.Phone.memory;
import static mobile.expert.app.Phone.started;
import static mobile.expert.app.Phone.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.AppPreferences;
import app.util.StartCtaProvider;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.energy_options.EnergyOptionsScan;
import mobile.expert.app.ui.notification.NotificationPermission;
import mobile.expert.app.ui.settings.SettingsActivity;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;
import mobile.expert.app.views.CTAView.CtaState;

/** The start screen: tiles, 5-second stats, junk badge, the call-to-action card. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestScheduler ticks = new TestScheduler();
    private MainActivity main;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The refresh runs on the computation scheduler, so nothing refreshes until ticks is
        // advanced by hand.
        RxJavaPlugins.setComputationSchedulerHandler(s -> ticks);
        // Static fields outlive a test; a full battery at 0 degrees is the baseline each test
        // starts from.
        BatteryTempReceiver.batteryLevel = 100;
        BatteryTempReceiver.batteryTemperature = 0;
        memory(4000, 1500);
    }

    @After
    public void tearDown() {
        // Without the reset the swapped schedulers would carry into later tests in the same
        // process.
        RxJavaPlugins.reset();
    }

    private StartScreenFragment open() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        } else {
            // Popping with inclusive false keeps the start screen on the stack and reuses the same
            // activity and navController.
            main.navController.popBackStack(R.id.navigation_start_screen, false);
        }
        idle();
        started(main); // drop what was opened before
        return (StartScreenFragment) tab(main);
    }

    private static void idle() {
        // Runs main-looper work due within 100 ms, enough for clicks and navigation but short of
        // the 500 ms the CTA animation test waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the view and returns the destination or the screen it opened. */
    private Object click(StartScreenFragment f, int id) {
        f.requireView().findViewById(id).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        // An activity start takes precedence over navigation; otherwise the result is an Integer
        // destination id, which is why the tile and state tables mix ids and class names.
        return started != null ? started.getComponent().getClassName() : main.navController.getCurrentDestination().getId();
    }

    @Test
    public void tilesOpenTheirScreens() {
        Object[][] tiles = {{R.id.llApps, R.id.navigation_apps}, {R.id.llBtnApps, R.id.navigation_apps},
                {R.id.llCleaner, R.id.navigation_cleaning}, {R.id.llRom, R.id.navigation_cleaning},
                {R.id.llBattery, R.id.navigation_battery}, {R.id.llSettings, SettingsActivity.class},
                {R.id.llCool, TemperatureScanningActivity.class}, {R.id.llBoost, OptimizationScanningActivity.class},
                {R.id.llRam, OptimizationScanningActivity.class}, {R.id.llEnergy, EnergyOptionsScan.class},
                {R.id.llNotification, NotificationPermission.class}, {R.id.llBtnNotification, NotificationPermission.class}};
        for (Object[] tile : tiles) {
            // Class entries become names so they compare equal to what click returns for a started
            // activity.
            Object expected = tile[1] instanceof Class ? ((Class<?>) tile[1]).getName() : tile[1];
            // A fresh open per tile brings the start screen back, so a tile that navigated away
            // does not hide the next one.
            assertEquals(expected, click(open(), (Integer) tile[0]));
        }
    }

    @Test
    public void statsRefreshBarsAndBadgesEveryFiveSeconds() {
        StartScreenFragment f = open();
        // All values are set before the tick, so the first refresh must read every one:
        // memory(1000, 100) gives 90 on the bar and 90.0 in text and badge, level 20 shows as 20%,
        // and the stored list holding one notification gives the badge 1.
        memory(1000, 100);
        BatteryTempReceiver.batteryLevel = 20;
        BatteryTempReceiver.batteryTemperature = 35;
        new AppPreferences(app).editor.putString("notification_messages",
                "[{\"packageName\":\"org.chat\",\"data\":\"\",\"title\":\"Hi\",\"message\":\"Hey\",\"notificationId\":1}]").commit();
        // Advancing by exactly one 5-second period fires the refresh once; idle then runs the UI
        // updates it posted.
        ticks.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertEquals(90, f.ramProgress.getProgress());
        assertEquals(app.getString(R.string.start_screen_txt_ram, "90.0") + "%", f.ramText.getText().toString());
        assertEquals("90.0%", f.boostBadge.getText().toString());
        assertEquals("20%", f.batteryBadge.getText().toString());
        assertEquals("1", f.notificationBadge.getText().toString());
        for (View badge : new View[]{f.boostBadge, f.batteryBadge, f.coolBadge, f.notificationBadge}) {
            assertEquals(View.VISIBLE, badge.getVisibility());
        }

        // The second round moves memory, level and temperature to values at which the boost,
        // battery and cool badges all hide; the notification badge is not checked again.
        memory(1000, 201);
        BatteryTempReceiver.batteryLevel = 21;
        BatteryTempReceiver.batteryTemperature = 30;
        ticks.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        for (View badge : new View[]{f.boostBadge, f.batteryBadge, f.coolBadge}) {
            assertEquals(View.INVISIBLE, badge.getVisibility());
        }
    }

    @Test
    public void junkBadgeShowsTheScannedSizeWithStorageAccess() throws Exception {
        // Sets up storage access: both storage permissions plus a persisted read and write grant
        // on the Android/data tree document URI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getContentResolver().takePersistableUriPermission(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:Android/data"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try (RandomAccessFile apk = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "old.apk"), "rw")) {
            // 210 × 1024 × 1024 bytes appears as 210.0MB, so MB here counts 1024 × 1024 bytes.
            apk.setLength(210L * 1024 * 1024);
        }
        TestScheduler io = new TestScheduler();
        // Replaces setUp's trampoline so the io scan is held until triggerActions instead of
        // finishing inside open.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        StartScreenFragment f = open();
        io.triggerActions(); // the scan ends once the screen is up
        idle();
        assertEquals(View.VISIBLE, f.cleanerBadge.getVisibility());
        // The same size feeds the CTA top text, passed as number and unit separately.
        assertEquals("210.0MB", f.cleanerBadge.getText().toString());
        assertEquals(app.getString(R.string.start_screen_cta_text_top_permission_on_clean, "210.0", "MB"),
                ((TextView) f.requireView().findViewById(R.id.ctaTopText)).getText().toString());
    }

    @Test
    public void ctaButtonAnimatesAndOpensWhatEachStateSays() {
        StartScreenFragment f = open();
        TextView button = f.requireView().findViewById(R.id.ctaButton);
        String before = button.getText().toString();
        // Half a second of main-looper time lets the button's animation change its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(before.startsWith(app.getString(R.string.start_screen_cta_btn_permission_off_clean)));
        assertNotEquals(before, button.getText().toString());
        // In this starting state the button leads to the cleaning destination.
        assertEquals(R.id.navigation_cleaning, click(f, R.id.ctaButton));

        Object[][] states = {{new CtaState.BoostCta(""), OptimizationScanningActivity.class.getName()},
                {new CtaState.CoolCta(""), TemperatureScanningActivity.class.getName()},
                {new CtaState.NotificationCta(""), NotificationPermission.class.getName()},
                {new CtaState.BatteryCta(""), R.id.navigation_battery}, {new CtaState.DefaultCta(""), R.id.navigation_cleaning}};
        for (Object[] state : states) {
            f = open();
            // Each state is set directly on the CTA view, bypassing StartCtaProvider, so only
            // where its button leads is tested.
            f.ctaView.setCtaValue((CtaState) state[0]);
            assertEquals(state[1], click(f, R.id.ctaButton));
        }
    }

    /**
     * Stamps each key with the current time, then asks StartCtaProvider for the card; stamps stay
     * in preferences, so calls within one test accumulate.
     */
    private CtaState cta(String... stamped) {
        for (String key : stamped) {
            new AppPreferences(app).editor.putLong(key, System.currentTimeMillis()).commit();
        }
        return new StartCtaProvider(app).getCtaView();
    }

    @Test
    public void ctaPriorityIsCleanBoostCoolBatteryThenNotification() {
        // Under level 49 and 31 degrees the chain below reaches the cool and battery cards;
        // raising the level to 50 later drops the battery card.
        BatteryTempReceiver.batteryTemperature = 31;
        BatteryTempReceiver.batteryLevel = 49;
        assertTrue(cta() instanceof CtaState.CleanState);
        assertTrue(cta("cta_pref_clean") instanceof CtaState.CoolCta); // boost needs a user app
        install("org.user.notes", null, 0);
        // Once a user app is installed the boost card comes back ahead of cool; its 62% fits
        // setUp's memory(4000, 1500) read the way 1000/100 gave 90: 2500 of 4000 is 62.5, shown
        // without the fraction.
        assertEquals(app.getString(R.string.start_screen_cta_text_top_boost, "62%"), cta().getTopText());
        // The clean stamp is still there, so stamping boost as well leaves cool first.
        assertTrue(cta("cta_pref_boost") instanceof CtaState.CoolCta);
        assertTrue(cta("cta_pref_cool") instanceof CtaState.BatteryCta);
        BatteryTempReceiver.batteryLevel = 50;
        assertTrue(cta() instanceof CtaState.NotificationCta);
        // With notification_switch on, the notification card is no longer offered and the default
        // card remains.
        new AppPreferences(app).editor.putBoolean("notification_switch", true).commit();
        assertTrue(cta() instanceof CtaState.DefaultCta);
    }
}
