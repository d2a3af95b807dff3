/*
 * Drives the CPU cooler end to end: the cooling tab in MainActivity, TemperatureScanningActivity,
 * TemperatureResultActivity and the options screen after it. The reading lives in static fields of
 * BatteryTempReceiver, which the tests either set directly or feed through the receiver's own
 * onReceive; the tab redraws on a ScaleConfig event or a battery broadcast. The last cooling time
 * is a preference string, and how long ago it was decides whether a result lowers the temperature
 * or reports it as already cooled. Locale selects Celsius or Fahrenheit, so setUp pins it to the
 * UK and tearDown restores the original.
 */
package mobile.expert.app.ui.temperature;

import static mobile.expert.app.Phone.assertMainCleared;
import static mobile.expert.app.Phone.assertStarted;
import static mobile.expert.app.Phone.batteryChanged;
import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.install;
import static mobile.expert.app.Phone.started;
import static mobile.expert.app.Phone.text;
import static mobile.expert.app.Phone.usageAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.AppPreferences;
import common.core.util.Analytics;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import j.a.a.data.ScaleConfig;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.notification.NotificationPermission;

/** The CPU cooler: the cooling tab, the scan, the result and the result options. */
@RunWith(RobolectricTestRunner.class)
public class CoolingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = new AppPreferences(app).prefs;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Moves the clock a day ahead so that times several hours before now, as cooledHoursAgo
        // writes, stay positive.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + Duration.ofDays(1).toMillis());
        ShadowEnvironment.addExternalDir("external");
        // The UK locale gives Celsius readings such as 35C; tests that switch locale rely on
        // tearDown to restore it.
        Locale.setDefault(Locale.UK);
        // Static state left by other tests would otherwise decide the tab colour and whether a
        // reading is lowered.
        BatteryTempReceiver.batteryTemperature = 0;
        BatteryTempReceiver.artificiallyCooled = false;
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        RxJavaPlugins.reset();
    }

    /** The battery broadcast as the app's receiver takes it (tenths of a degree). */
    private void battery(int tenths) {
        // Going through onReceive rather than setting the field applies the receiver's cooling
        // adjustment; 350 tenths become 35.
        new BatteryTempReceiver().onReceive(app, batteryChanged(80, tenths));
    }

    private void cooledHoursAgo(long hours) {
        // Stored as a decimal string of milliseconds; one hour is 3,600,000 ms.
        prefs.edit().putString("artificially_cool", String.valueOf(System.currentTimeMillis() - hours * 3600_000L)).commit();
    }

    private MainActivity coolingTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears recorded launches before the tab click, so only what the tab itself opens is seen
        // afterwards.
        started(main);
        main.findViewById(R.id.navigation_term).performClick();
        idle();
        return main;
    }

    /** Shows the temperature as the timer's event reads it; returns its colour. */
    private int showAfterEvent(MainActivity main, String expected) {
        // The event carries no temperature; the tab re-reads the receiver's value when it handles
        // it.
        EventBus.getDefault().post(new ScaleConfig(0));
        assertEquals(expected, text(main, R.id.txtTemperature));
        return ((TextView) main.findViewById(R.id.txtTemperature)).getCurrentTextColor();
    }

    @Test
    public void coolingTabShowsTheTemperatureStateAndRefreshes() {
        battery(350);
        MainActivity main = coolingTab();
        assertEquals(app.getString(R.string.temperature_status_hot), text(main, R.id.txtStatus));
        // 35 is hot and red; 30 turns yellow with the success description.
        assertEquals(app.getColor(R.color.color_red_circle), showAfterEvent(main, "35C"));
        BatteryTempReceiver.batteryTemperature = 30;
        assertEquals(app.getColor(R.color.color_yellow_circle), showAfterEvent(main, "30C"));
        assertEquals(app.getString(R.string.temperature_desc_title_success), text(main, R.id.desc_temperature_title));

        // a battery broadcast redraws it too; below 26 is green
        BatteryTempReceiver.batteryTemperature = 25;
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        idle();
        assertEquals("25C", text(main, R.id.txtTemperature));
        assertEquals(app.getString(R.string.temperature_status_good), text(main, R.id.txtStatus));
        Locale.setDefault(Locale.US);
        // The US locale converts the same 25 °C, 25 × 9 / 5 + 32 = 77, shown as 77 F, while
        // formatTemperature uses the single-character degree signs.
        showAfterEvent(main, "77 F");
        assertEquals("77\u2109", BatteryTempReceiver.formatTemperature());
        Locale.setDefault(Locale.UK);
        assertEquals("25\u2103", BatteryTempReceiver.formatTemperature());

        // cooled within 3 h: the receiver lowers a hot reading by 10 % and the tab stays green
        cooledHoursAgo(1);
        // 40 °C through the receiver becomes 36 after the 10 % cut and is drawn green.
        battery(400);
        assertEquals(app.getColor(R.color.color_green_circle), showAfterEvent(main, "36C"));
        BatteryTempReceiver.batteryTemperature = 0;
        // With the field cleared the tab still shows a cooled reading, 32C, not 0C.
        showAfterEvent(main, "32C");
    }

    @Test
    public void optimizeButtonAndGuideFlagStartTheScan() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        MainActivity main = coolingTab();
        main.findViewById(R.id.btn_temperature_optimiz).performClick();
        assertStarted(TemperatureScanningActivity.class, started(main));
        // with usage access the button records the reminder time; the result records the cooling,
        // so the tab's first cooling gets its drop and a second one within 3 h is already cooled
        assertTrue(prefs.getLong("temperature_menu_notification", 0) > 0);
        // 35 °C loses 10 %, that is 3.5, reported as a drop of 3.
        assertEquals("The temperature dropped by 3 °C", text(result(35), R.id.cool_result));
        main.findViewById(R.id.btn_temperature_optimiz).performClick();
        assertStarted(TemperatureScanningActivity.class, started(main));
        assertEquals(app.getString(R.string.cool_result_already_cooled), text(result(35), R.id.cool_result_success));

        // The guide flag makes merely opening the tab start the scan, and it is cleared so it acts
        // only once.
        Analytics.fromCoolCpuGuide = true;
        assertStarted(TemperatureScanningActivity.class, started(coolingTab()));
        assertFalse(Analytics.fromCoolCpuGuide);
    }

    private static List<String> names(List<ApplicationInfo> apps) {
        return apps.stream().map(a -> a.packageName).collect(Collectors.toList());
    }

    @Test
    public void scanListsUserAppsAndOpensTheResultAfterTenSeconds() {
        install("com.foo.game", null, 0);
        install("com.foo.idle", null, 0);
        install("com.android.calendar", null, 0);
        install("com.vendor.system", null, ApplicationInfo.FLAG_SYSTEM);
        TemperatureScanningActivity scan = Robolectric.buildActivity(TemperatureScanningActivity.class).setup().get();
        // Only user apps are listed: the system-flagged package and the com.android one are both
        // left out, and install order is kept.
        assertEquals(List.of("com.foo.game", "com.foo.idle"), names(scan.cachedApps));
        // Without usage access no app counts as heating the phone.
        assertTrue(scan.junkApps.isEmpty());

        // with usage access, the apps used in the last minutes are the ones heating the phone; an
        // app with two usage entries counts once
        usageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            // The first timestamps differ by i, so two separate entries are added for the same
            // package.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName("com.foo.game").setFirstTimeStamp(now - 60_000 + i)
                            .setLastTimeStamp(now - 1_000).setLastTimeUsed(now - 30_000).build());
        }
        scan = Robolectric.buildActivity(TemperatureScanningActivity.class).setup().get();
        // A new scan reads the usage stats when it is created; the duplicated package appears
        // once.
        assertEquals(List.of("com.foo.game"), names(scan.junkApps));

        idle(10);
        // After idle(10) the scan has opened the result and is finishing itself.
        assertStarted(TemperatureResultActivity.class, started(scan));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanClosedBeforeTenSecondsOpensNoResult() {
        ActivityController<TemperatureScanningActivity> scan = Robolectric.buildActivity(TemperatureScanningActivity.class).setup();
        // Destroying the scan before its delay ends has to cancel the pending start of the result.
        scan.pause().stop().destroy();
        idle(10);
        assertNull(started(scan.get()));
    }

    @Test
    public void backDuringTheScanAsksAndStopLeavesForMain() {
        TemperatureScanningActivity scan = Robolectric.buildActivity(TemperatureScanningActivity.class).setup().get();
        // Back does not leave; it shows a dialog fragment, the first one in the manager.
        scan.onBackPressed();
        idle();
        ((DialogFragment) scan.getSupportFragmentManager().getFragments().get(0)).requireView().findViewById(R.id.exit).performClick();
        idle();
        // The dialog's exit button only closes it and the scan keeps running.
        assertFalse(scan.isFinishing());

        // The on-screen back view raises the same dialog.
        scan.findViewById(R.id.back).performClick();
        idle();
        ((DialogFragment) scan.getSupportFragmentManager().getFragments().get(0)).requireView().findViewById(R.id.clean).performClick();
        // Its clean button leaves for the main screen with the task cleared, and afterwards the
        // scan's delay starts no result.
        assertMainCleared(started(scan));
        idle(10);
        assertNull(started(scan));
    }

    private TemperatureResultActivity result(int celsius) {
        // The result reads the receiver's static field when created, so the field is set first.
        BatteryTempReceiver.batteryTemperature = celsius;
        return Robolectric.buildActivity(TemperatureResultActivity.class).setup().get();
    }

    @Test
    public void resultDropsTheTemperaturePerLocaleOnceInThreeHours() {
        // Four hours is past the 3-hour window, so this result lowers the temperature.
        cooledHoursAgo(4);
        TemperatureResultActivity result = result(35);
        assertEquals("The temperature dropped by 3 °C", text(result, R.id.cool_result));
        // 35 − 3 = 32 is stored and also written back to the receiver's field, and the cool CTA
        // key is stamped.
        assertEquals(32, prefs.getInt("cooledTemperatureBattery", 0));
        assertEquals(32, BatteryTempReceiver.batteryTemperature);
        assertTrue(prefs.getLong("cta_pref_cool", 0) > 0);
        result.findViewById(R.id.results).performClick();
        // The options screen receives the result sentence as its text extra.
        Intent options = started(result);
        assertStarted(TemperatureResultOptionsActivity.class, options);
        assertEquals("The temperature dropped by 3 °C", options.getStringExtra("text"));

        // Fahrenheit locales report 30 % and lower the stored Celsius value by 15 %
        Locale.setDefault(new Locale("en", "PW"));
        cooledHoursAgo(4);
        assertEquals("The temperature dropped by 12 F", text(result(40), R.id.cool_result));
        assertEquals(34, prefs.getInt("cooledTemperatureBattery", 0));

        // a second run within 3 h is already cooled and leads to the main screen
        result = result(35);
        assertEquals(app.getString(R.string.cool_result_already_cooled), text(result, R.id.cool_result_success));
        assertEquals(app.getString(R.string.proceed_to_main_screen), text(result, R.id.results));
        // Back from an already cooled result also leads to a cleared main screen.
        result.onBackPressed();
        assertMainCleared(started(result));
    }

    @Test
    public void resultOptionsLeadWhereTheyName() {
        int[] buttons = {R.id.main_menu, R.id.back, R.id.space, R.id.battery, R.id.junk};
        // The optimization_click value each button hands to the main screen, paired by index with
        // buttons.
        int[] clicks = {0, 0, 4, 2, 7};
        for (int i = 0; i < buttons.length; i++) {
            // A static flag, reset each round so only the battery button can be seen setting it.
            Analytics.pendingUltraMode = false;
            Activity options = Robolectric.buildActivity(TemperatureResultOptionsActivity.class,
                    new Intent(app, TemperatureResultOptionsActivity.class).putExtra("text", "done")).setup().get();
            assertEquals("done", text(options, R.id.cool_result));
            options.findViewById(buttons[i]).performClick();
            Intent main = started(options);
            assertMainCleared(main);
            assertEquals(clicks[i], main.getIntExtra("optimization_click", 0));
            assertEquals(buttons[i] == R.id.battery, Analytics.pendingUltraMode);
        }
        // Boost and spam open screens of their own instead of returning to main; boost also sets
        // the optimize-guide flag.
        Activity options = Robolectric.buildActivity(TemperatureResultOptionsActivity.class).setup().get();
        options.findViewById(R.id.boost).performClick();
        assertStarted(OptimizationScanningActivity.class, started(options));
        assertTrue(Analytics.fromOptimizeGuide);
        options.findViewById(R.id.spam).performClick();
        assertStarted(NotificationPermission.class, started(options));
    }
}
