/*
 * Drives BatteryTempService through its create and the main looper's clock: sticky battery
 * broadcasts go in, and its notifications and activity starts come out. The receiver's static
 * level and temperature outlive each test in the same process. setUp therefore resets them and
 * sends a baseline broadcast of 80% and 25.0 degrees before any service starts. ScaleConfig events
 * on the default EventBus are counted by this test's subscriber. Timed behaviour is checked by
 * advancing looper time with idle(seconds), never by sleeping.
 */
package mobile.expert.app.services;

import static mobile.expert.app.Phone.allFilesAccess;
import static mobile.expert.app.Phone.batteryChanged;
import static mobile.expert.app.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AppPreferences;
import j.a.a.data.ScaleConfig;
import mobile.expert.app.R;
import mobile.expert.app.ui.reminder.RemindActivity;
import mobile.expert.app.ui.splash.SplashActivity;

/** The foreground service: tool notification, battery receiver, alerts and reminders. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTempServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);
    /**
     * Filled by onEvent; the tests check that a start yields one event and that later intervals
     * add none.
     */
    public final List<ScaleConfig> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ScaleConfig event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // A phone without storage access: the trash check shows an estimate instead of scanning.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        // Static values are reset so that a value left by an earlier test cannot satisfy the
        // assertions.
        BatteryTempReceiver.batteryLevel = 100;
        BatteryTempReceiver.batteryTemperature = 0;
        // The broadcast is sticky, so the service's receiver gets it on registering even though it
        // was sent before the start.
        battery(80, 250);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void battery(int level, int tenthsOfDegree) {
        app.sendStickyBroadcast(batteryChanged(level, tenthsOfDegree));
        // Delivers the broadcast by running the tasks already due, without moving the clock.
        idle(0);
    }

    private BatteryTempService start() {
        BatteryTempService service = Robolectric.buildService(BatteryTempService.class).create().get();
        idle(0);
        return service;
    }

    private Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent puts the activity start in the application shadow's queue,
        // which is read right after.
        notification.contentIntent.send();
        idle(0);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void toolNotificationFollowsTheBatteryAndOpensEachTool() {
        // 331 tenths of a degree: the receiver keeps 33, whole degrees.
        battery(64, 331);
        BatteryTempService service = start();
        assertEquals(64, BatteryTempReceiver.batteryLevel);
        assertEquals(33, BatteryTempReceiver.batteryTemperature);
        // contentView is a RemoteViews; applying it with a null parent inflates a real view whose
        // texts and clicks can be checked.
        View view = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertTrue(((TextView) view.findViewById(R.id.notif_stats)).getText().toString().startsWith("Battery 64%"));
        int[] buttons = {R.id.notif_boost, R.id.notif_battery, R.id.notif_cool, R.id.notif_apps, R.id.notif_clean};
        // Button i must open type types[i]: boost 1, battery 2, cool 3, apps 4, clean 6.
        int[] types = {1, 2, 3, 4, 6};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("toolbar_notification_type", false));
            assertEquals(types[i], intent.getIntExtra("type", 0));
        }

        battery(50, 331);
        // Ten seconds of looper time let the service refresh the toolbar notification, which then
        // shows 50%.
        idle(10);
        view = notifications.getNotification(BatteryTempService.TOOLBAR_ID).contentView.apply(app, null);
        assertTrue(((TextView) view.findViewById(R.id.notif_stats)).getText().toString().startsWith("Battery 50%"));
    }

    @Test
    public void overheatAtThirtyDegreesAlertsOncePerIntervalAndTapOpensCooling() throws Exception {
        // 305 tenths is 30.5 degrees, at or above the threshold of 30, so the alert fires on
        // start.
        battery(80, 305);
        start();
        assertEquals(1, events.size());
        Notification alert = notifications.getNotification(BatteryTempService.OVERHEAT_ID);
        // The alert records a positive value under "cooling".
        assertTrue(new AppPreferences(app).getLong("cooling") > 0);

        manager.cancelAll();
        // A minute after the cancel, no new alert and no new event: the interval keeps the alert
        // to once.
        idle(60);
        assertEquals(1, events.size());
        assertNull(notifications.getNotification(BatteryTempService.OVERHEAT_ID));

        // Tapping the earlier alert opens type 3, the same type as the cool button.
        assertEquals(3, tap(alert).getIntExtra("type", 0));
    }

    @Test
    public void thresholdsBatteryBelowThirtyAndThermalFilesBelowForty() throws IOException {
        // 299 tenths is 29.9 degrees, just under the threshold.
        battery(80, 299);
        start();
        assertEquals(1, events.size());
        assertNull(notifications.getNotification(BatteryTempService.OVERHEAT_ID));

        // No battery temperature: the thermal files decide, from 40 degrees.
        battery(80, 0);
        // The thermal file holds millidegrees: 39000 is 39.0, below 40, and 40000 is 40.0, which
        // alerts.
        File thermal = File.createTempFile("thermal", "temp");
        // A static field, so the new path list stays until it is reassigned.
        BatteryTempService.TEMPERATURE_PATHS = Collections.singletonList(thermal.getPath());
        Files.write(thermal.toPath(), "39000\n".getBytes());
        idle(60);
        assertNull(notifications.getNotification(BatteryTempService.OVERHEAT_ID));
        Files.write(thermal.toPath(), "40000\n".getBytes());
        idle(60);
        assertNotNull(notifications.getNotification(BatteryTempService.OVERHEAT_ID));
        // The alert from the thermal file adds no event.
        assertEquals(1, events.size());
    }

    @Test
    public void trashNotificationAfterAMinuteOncePerIntervalAndTapOpensCleaning() throws Exception {
        start();
        // There is no trash notification at start; it comes only after a minute of looper time.
        assertNull(notifications.getNotification(BatteryTempService.TRASH_ID));
        idle(60);
        Notification trash = notifications.getNotification(BatteryTempService.TRASH_ID);
        // The title ends with an estimate in MB, since setUp denied all-files access.
        assertTrue(trash.extras.getString(Notification.EXTRA_TITLE).endsWith("MB of junk found"));

        manager.cancelAll();
        // Clearing this key alone does not bring the notification back within the interval.
        new AppPreferences(app).editor.putLong("LONG_TRASH_PUSH_LAST_CHECK", 0).commit();
        idle(60);
        assertNull(notifications.getNotification(BatteryTempService.TRASH_ID));

        // Posted again so that the tap can be seen to remove it.
        manager.notify(BatteryTempService.TRASH_ID, trash);
        Intent cleaning = tap(trash);
        // Tapping the trash notification opens type 21.
        assertEquals(21, cleaning.getIntExtra("type", 0));
        assertNull(notifications.getNotification(BatteryTempService.TRASH_ID));
    }

    @Test
    public void lowBatteryOpensTheReminderOncePerIntervalAndItsButtonOpensTheBattery() {
        // Grants overlay drawing for this test.
        ShadowSettings.setCanDrawOverlays(true);
        // 15% battery brings the low-battery reminder on start.
        battery(15, 250);
        start();
        Intent remind = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals(1, remind.getIntExtra("reminder_type", 0));
        // Ten more seconds bring no second reminder.
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());

        RemindActivity activity = Robolectric.buildActivity(RemindActivity.class, remind).setup().get();
        assertEquals(app.getString(R.string.notification_low_charge),
                ((TextView) activity.findViewById(R.id.reminder_text)).getText().toString());
        activity.findViewById(R.id.reminder_button).performClick();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(2, splash.getIntExtra("type", 0));
        // The button also finishes the reminder screen.
        assertTrue(activity.isFinishing());
    }
}
