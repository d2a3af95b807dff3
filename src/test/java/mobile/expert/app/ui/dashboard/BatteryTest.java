/*
 * Tests the battery section: the battery tab's readings and time estimate, the three modes, the
 * six smart profiles, the timed runs that write screen brightness and ring volumes, and the result
 * and options screens. battery() posts a sticky battery broadcast and also hands it straight to
 * BatteryTempReceiver, so readings appear without the service running. When write-settings access
 * is missing, a chosen mode or profile is parked behind a dialog; allowAndGrant walks Allow →
 * settings intent → grant → result and returns whatever starts next. Brightness starts at 255 in
 * every test, so a stopped run can be shown to leave it untouched.
 */
package mobile.expert.app.ui.dashboard;

import static mobile.expert.app.Phone.assertMainCleared;
import static mobile.expert.app.Phone.assertStarted;
import static mobile.expert.app.Phone.batteryChanged;
import static mobile.expert.app.Phone.destination;
import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.started;
import static mobile.expert.app.Phone.text;
import static mobile.expert.app.Phone.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.AppPreferences;
import app.ui.permission.OverlayPermissionDialog;
import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.notification.NotificationPermission;

/** The battery: the battery tab, its modes, the smart profiles and their result screens. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final AppPreferences prefs = new AppPreferences(app);

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + Duration.ofDays(1).toMillis());
        ShadowEnvironment.addExternalDir("external");
        // Full brightness (255) is the baseline: the time estimate uses a factor of 1 at this
        // value, and stopped runs must leave it unchanged.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Reads 0 when no brightness is stored.
     */
    private int brightness() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /** The sticky battery broadcast, also handed to the app's receiver as its service does. */
    private void battery(int level, int tenths) {
        // tenths is the temperature in tenths of a degree (310 → 31 °C). The voltage of 4123 mV is
        // shown as "4.1 V".
        Intent intent = batteryChanged(level, tenths).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        app.sendStickyBroadcast(intent);
        new BatteryTempReceiver().onReceive(app, intent);
        // idle(0) delivers the broadcast's effects before anything is read.
        idle(0);
    }

    private static int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private static MainActivity batteryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears whatever activity MainActivity started while launching, so later started() calls
        // see only what the tab starts.
        started(main);
        main.findViewById(R.id.navigation_battery).performClick();
        idle(0);
        return main;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Allow in the permission dialog opens write settings; coming back with the grant runs the parked choice. */
    private Intent allowAndGrant(MainActivity main) {
        // Nothing has started yet: the chosen mode or profile is parked behind the permission
        // dialog.
        assertNull(started(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAllow).performClick();
        idle(0);
        Intent settings = started(main);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The grant must be in place before the result is delivered, or the parked choice does not
        // run.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        idle(0);
        return started(main);
    }

    @Test
    public void batteryTabShowsTheBroadcastAndTheTimeEstimate() {
        battery(42, 310);
        MainActivity main = batteryTab();
        assertEquals("42%", text(main, R.id.txtBatteryPercent));
        // At 42% the percentage is drawn in yellow.
        assertEquals(Color.parseColor("#FFF1C40F"), color(main, R.id.txtBatteryPercent));
        assertEquals(" Li-ion", text(main, R.id.tv_type));
        assertEquals("4.1 V", text(main, R.id.tv_volt));
        // en_US shows Fahrenheit; 31 °C is already hot
        assertEquals("87 F", text(main, R.id.tv_temperature));
        assertEquals(Color.parseColor("#FFEA4543"), color(main, R.id.tv_temperature));
        // 828,000 ms per percent x 1.5 x 0.37 on SDK 29+ x the brightness factor (1 at full, 1.5 at 0)
        assertEquals("05 h 21 m", text(main, R.id.title_dashboard_time_active));
        // Worked example: 828,000 × 1.5 × 0.37 = 459,540 ms per percent, × 42 = 19,300,680 ms ≈ 5
        // h 21.7 m, shown truncated as "05 h 21 m". At brightness 0 the factor is 1.5, giving
        // 28,951,020 ms ≈ 8 h 2.5 m, shown as "08 h 02 m".
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        battery(42, 300);
        assertEquals("08 h 02 m", text(main, R.id.title_dashboard_time_active));
        // plugging in brings no battery extras; the readings stay those of the battery broadcast
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        assertEquals("08 h 02 m", text(main, R.id.title_dashboard_time_active));
        assertEquals("4.1 V", text(main, R.id.tv_volt));
        assertEquals(42, BatteryTempReceiver.batteryLevel);
    }

    @Test
    public void modesStoreTheModeAndOpenTheRunWithItsBrightness() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        MainActivity main = batteryTab();
        int[] buttons = {R.id.button_high, R.id.button_mid, R.id.button_low};
        // Expected brightness, type (the loop index) and stored mode name for the high, mid and
        // low buttons in turn.
        int[] brightness = {140, 100, 20};
        String[] modes = {"normal", "ultra", "extreme"};
        for (int i = 0; i < 3; i++) {
            click(main, buttons[i]);
            Intent run = assertStarted(DashboardBrightnessActivity.class, started(main));
            assertEquals(brightness[i], run.getIntExtra("brightness", 0));
            assertEquals(i, run.getIntExtra("type", -1));
            assertEquals(modes[i], prefs.preferences.getString("selected_battery_mode", null));
        }
        // Choosing a mode stores a positive battery_menu_notification value.
        assertTrue(prefs.getLong("battery_menu_notification") > 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 1000);
        click(main, R.id.button_high);
        assertEquals(2800, started(main).getIntExtra("brightness", 0));

        // a guide's pending mode runs once when the tab opens
        Analytics.pendingExtremeMode = true;
        assertEquals(2, started(batteryTab()).getIntExtra("type", -1));
        assertFalse(Analytics.pendingExtremeMode);

        // without the permission the mode is parked until write settings grants it
        writeSettings(AppOpsManager.MODE_ERRORED);
        main = batteryTab();
        click(main, R.id.button_mid);
        assertEquals(1, allowAndGrant(main).getIntExtra("type", -1));
    }

    @Test
    public void smartOptimizeButtonAndToolbarArrowNavigate() {
        MainActivity main = batteryTab();
        click(main, R.id.btn_dashboard_smart_optimiz);
        // The toolbar button moves up one level per press: smart optimize → battery tab → start
        // screen.
        assertEquals(R.id.navigation_battery_smart_optimize, destination(main));
        main.menuButton.performClick();
        idle(0);
        assertEquals(R.id.navigation_battery, destination(main));
        main.menuButton.performClick();
        idle(0);
        assertEquals(R.id.navigation_start_screen, destination(main));
    }

    @Test
    public void sixProfilesOpenTheSmartRunWithTheirBrightnessAndVolume() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        MainActivity main = batteryTab();
        click(main, R.id.btn_dashboard_smart_optimiz);
        int ring = app.getSystemService(AudioManager.class).getStreamMaxVolume(AudioManager.STREAM_RING);
        int[] cards = {R.id.layout_communication, R.id.layout_correspondence, R.id.layout_games,
                R.id.layout_shopping, R.id.layout_education, R.id.layout_sleep};
        int[] brightness = {100, 100, 140, 100, 140, 20};
        for (int i = 0; i < 6; i++) {
            click(main, cards[i]);
            Intent run = assertStarted(DashboardSmartBrightnessActivity.class, started(main));
            assertEquals(i + 1, run.getIntExtra("type", 0));
            assertEquals(brightness[i], run.getIntExtra("brightness", 0));
            // The ring volume is 20% of the maximum for profiles 1–5 and 70% for sleep, with
            // integer division; a maximum of 7 would give 7 × 20 / 100 = 1.
            assertEquals(ring * (i == 5 ? 70 : 20) / 100, run.getIntExtra("volume", -1));
        }
        // the stored profile is marked when the screen shows again
        main = batteryTab();
        click(main, R.id.btn_dashboard_smart_optimiz);
        // The sleep card, clicked last, is drawn bold when the screen is built again.
        assertEquals(Typeface.BOLD, ((TextView) main.findViewById(R.id.txtSleep)).getTypeface().getStyle());

        // Without write-settings access the games profile is parked, and it starts with type 3
        // once the grant comes back.
        writeSettings(AppOpsManager.MODE_ERRORED);
        click(main, R.id.layout_games);
        assertEquals(3, allowAndGrant(main).getIntExtra("type", 0));
    }

    @Test
    public void brightnessRunWritesTheBrightnessAndOpensTheResult() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        Intent intent = new Intent(app, DashboardBrightnessActivity.class).putExtra("brightness", 100).putExtra("type", 1);
        DashboardBrightnessActivity run = Robolectric.buildActivity(DashboardBrightnessActivity.class, intent).setup().get();
        // Type 1 is Ultra mode. Step 1 shows as done at once, step 2 after three idle units, and
        // after eight more the brightness is written, the reminder preferences are stored and the
        // result screen starts.
        assertEquals("Turning on Ultra mode", text(run, R.id.toolbarTitle));
        assertEquals(View.VISIBLE, run.findViewById(R.id.ivDone1).getVisibility());
        idle(3);
        assertEquals(View.VISIBLE, run.findViewById(R.id.ivDone2).getVisibility());
        idle(8);
        assertEquals(100, brightness());
        assertEquals(1, prefs.getLong("notification_reminder_second_time"));
        assertTrue(prefs.getLong("notification_reminder") > 0);
        assertEquals("Ultra mode", assertStarted(DashboardResultActivity.class, started(run)).getStringExtra("battery_mode"));
    }

    @Test
    public void smartRunWritesBrightnessAndVolumes() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        Intent intent = new Intent(app, DashboardSmartBrightnessActivity.class)
                .putExtra("type", 3).putExtra("brightness", 140).putExtra("volume", 3);
        DashboardSmartBrightnessActivity run = Robolectric.buildActivity(DashboardSmartBrightnessActivity.class, intent).setup().get();
        // Type 3 is Games; once the run ends, both the ring and the system streams are set to the
        // requested volume of 3.
        assertEquals(app.getString(R.string.dashboard_optimization_smart_title_3), text(run, R.id.toolbarTitle));
        idle(11);
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(140, brightness());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals("Games", assertStarted(DashboardResultActivity.class, started(run)).getStringExtra("battery_mode"));
    }

    /** Back mid-run names the run; Continue keeps it going, Stop leaves for the main screen and nothing is written. */
    private void continueThenStop(ActivityController<? extends Activity> controller, String named) {
        Activity run = controller.get();
        // idle(1) lets the run get partway before Back is pressed.
        idle(1);
        run.onBackPressed();
        idle(0);
        // The stop dialog's text names the run; positive continues it and keeps the activity open,
        // negative clears back to the main screen and finishes the run.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDesc)).getText().toString().contains(named));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtBtnPositive).performClick();
        idle(0);
        assertFalse(run.isFinishing());
        run.onBackPressed();
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtBtnNegative).performClick();
        assertMainCleared(started(run));
        assertTrue(run.isFinishing());
        // After destroying the run, idling well past its length shows that no leftover step writes
        // brightness or starts a result screen.
        controller.pause().stop().destroy();
        idle(10);
        assertEquals(255, brightness());
        assertNull(started(run));
    }

    @Test
    public void bothRunsStopOnTheSameButton() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Type 2 of the plain run is "Extreme mode" and type 6 of the smart run is "Sleep
        // profile", and both stop through the same dialog buttons.
        continueThenStop(Robolectric.buildActivity(DashboardBrightnessActivity.class,
                new Intent(app, DashboardBrightnessActivity.class).putExtra("brightness", 20).putExtra("type", 2)).setup(), "Extreme mode");
        continueThenStop(Robolectric.buildActivity(DashboardSmartBrightnessActivity.class,
                new Intent(app, DashboardSmartBrightnessActivity.class).putExtra("brightness", 20).putExtra("type", 6)).setup(), "Sleep profile");
    }

    private DashboardResultActivity result(String mode) {
        Intent intent = new Intent(app, DashboardResultActivity.class).putExtra("battery_mode", mode);
        return Robolectric.buildActivity(DashboardResultActivity.class, intent).setup().get();
    }

    @Test
    public void resultIsGreenWithPermissionAndRerunsTheModeAfterTheGrant() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        DashboardResultActivity result = result("Games");
        assertEquals("Games is on", text(result, R.id.txtResult));
        // With write-settings access the provide button is hidden, and cta_pref_battery is stored.
        assertEquals(View.GONE, result.findViewById(R.id.btnProvide).getVisibility());
        assertTrue(prefs.getLong("cta_pref_battery") > 0);
        click(result, R.id.btnShowResult);
        assertEquals("Games", assertStarted(DashboardResultOptionsActivity.class, started(result)).getStringExtra("battery_mode"));

        writeSettings(AppOpsManager.MODE_ERRORED);
        result = result("Ultra mode");
        assertEquals(app.getString(R.string.activity_dashboard_result_permission_off_txt_result), text(result, R.id.txtResult));
        click(result, R.id.btnProvide);
        Intent settings = started(result);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // pendingUltraMode is cleared first, so the assert below shows that the grant itself set
        // it, together with optimization_click 2 on the restarted main screen.
        Analytics.pendingUltraMode = false;
        shadowOf(result).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(2, assertStarted(MainActivity.class, started(result)).getIntExtra("optimization_click", 0));
        assertTrue(Analytics.pendingUltraMode);
    }

    @Test
    public void resultWithoutAModeStaysAfterTheGrant() {
        writeSettings(AppOpsManager.MODE_ERRORED);
        // Without a battery_mode extra, the grant starts nothing and the screen stays open.
        DashboardResultActivity result = Robolectric.buildActivity(DashboardResultActivity.class).setup().get();
        click(result, R.id.btnProvide);
        Intent settings = started(result);
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(result).receiveResult(settings, Activity.RESULT_OK, null);
        assertNull(started(result));
        assertFalse(result.isFinishing());
    }

    private DashboardResultOptionsActivity options() {
        Intent intent = new Intent(app, DashboardResultOptionsActivity.class).putExtra("battery_mode", "Normal mode");
        return Robolectric.buildActivity(DashboardResultOptionsActivity.class, intent).setup().get();
    }

    private static OverlayPermissionDialog overlayDialog(DashboardResultOptionsActivity options) {
        return (OverlayPermissionDialog) options.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OverlayPermissionDialog).findFirst().orElse(null);
    }

    @Test
    public void resultOptionsAskForOverlayOnVisitsOneAndFiveAndLeadOn() {
        ShadowSettings.setCanDrawOverlays(false);
        DashboardResultOptionsActivity first = options();
        // Records one digit per screen opened, 1 when the overlay dialog is shown; across six
        // openings it appears only on the first and fifth.
        StringBuilder shown = new StringBuilder(overlayDialog(first) != null ? "1" : "0");
        for (int visit = 2; visit <= 6; visit++) {
            shown.append(overlayDialog(options()) != null ? "1" : "0");
        }
        assertEquals("100010", shown.toString());
        overlayDialog(first).allowButton.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started(first).getAction());

        int[] buttons = {R.id.layoutСleaner, R.id.layoutSpace, R.id.layoutCool, R.id.btnMain, R.id.btnBack};
        // Expected optimization_click per button; the cleaner's 7 is the same value that opens the
        // cleaning tab. Only the cool button passes type 3 and sets fromCoolCpuGuide, so the flag
        // is reset before each click.
        int[] clicks = {7, 4, 0, 0, 0};
        for (int i = 0; i < buttons.length; i++) {
            Analytics.fromCoolCpuGuide = false;
            DashboardResultOptionsActivity options = options();
            click(options, buttons[i]);
            Intent main = started(options);
            assertMainCleared(main);
            assertEquals(clicks[i], main.getIntExtra("optimization_click", 0));
            assertEquals(buttons[i] == R.id.layoutCool ? 3 : 0, main.getIntExtra("type", 0));
            assertEquals(buttons[i] == R.id.layoutCool, Analytics.fromCoolCpuGuide);
        }
        // The boost button opens the scan and sets fromOptimizeGuide; the notification button
        // opens NotificationPermission.
        click(first, R.id.layoutBoost);
        assertStarted(OptimizationScanningActivity.class, started(first));
        assertTrue(Analytics.fromOptimizeGuide);
        click(first, R.id.layoutNotification);
        assertStarted(NotificationPermission.class, started(first));
    }
}
