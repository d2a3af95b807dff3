/*
 * Covers the notification cleaner: the start tile's choice between permission, manager and list,
 * the NLService that takes posted notifications, stores them in StoredNotifications and announces
 * them, and the screens that read or change that stored state. Shared state lives in the app's
 * AppPreferences, read through prefs and stored(). notification_switch turns collecting on or off,
 * notification_disable holds the per-app selection as SelectableApp JSON, and the stored list with
 * its total size is what the screens show. Listener access comes from the
 * enabled_notification_listeners secure setting, so tests that need it call enableListener first.
 * openMain swaps the RxJava schedulers before building MainActivity, and tearDown resets them.
 */
package mobile.expert.app.ui.notification;

import static mobile.expert.app.Phone.classOf;
import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.install;
import static mobile.expert.app.Phone.launchable;
import static mobile.expert.app.Phone.next;
import static mobile.expert.app.Phone.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.List;

import app.AppPreferences;
import app.notification.ui.StoredNotifications;
import app.ui.permission.PermissionDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import j.a.a.model.boost.NotificationInfo;
import j.a.a.model.boost.SelectableApp;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.ui.dashboard.DashboardResultActivity;
import mobile.expert.app.ui.splash.SplashActivity;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

/** The notification cleaner: the entries, its four screens and NLService. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences the screens and the service use, so tests can set switches and read
     * back what the code wrote.
     */
    private final SharedPreferences prefs = new AppPreferences(app).prefs;
    /**
     * openMain installs this as the computation scheduler; work queued on it runs only when
     * triggerActions is called.
     */
    private final TestScheduler ticks = new TestScheduler();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void enableListener() {
        // Listing NLService's flattened component here is what makes the listener count as enabled
        // for the code under test.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
    }

    /** Posts a notification to a running NLService as Android would; returns the service. */
    private NLService post(String pkg, String title, boolean ongoing) {
        // Each call sets up a fresh service instance.
        NLService service = Robolectric.setupService(NLService.class);
        Notification n = new NotificationCompat.Builder(app, "c").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText("text of " + title).setOngoing(ongoing).build();
        // Id 5, post time 1000 and the current user; adding it to the shadow's active list lets
        // the test see whether the service cancels it.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 5, null, 0, 0, 0, n, Process.myUserHandle(), 1000L);
        ((ShadowNotificationListenerService) Shadow.extract(service)).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        // Drains what the service queued on the main looper, such as the broadcast that refreshes
        // an open list.
        idle();
        return service;
    }

    private List<NotificationInfo> stored() {
        return new StoredNotifications(new AppPreferences(app)).getNotifications();
    }

    private static View row(RecyclerView list, int position) {
        // Laid out 4000 high so every row in these tests is laid out and findViewByPosition can
        // return it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private MainActivity openMain(Intent intent) {
        // io work runs at once while computation work waits on ticks; triggerActions then runs
        // everything due at the scheduler's current time before idle drains the looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> ticks);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ticks.triggerActions();
        idle();
        return main;
    }

    @Test
    public void startScreenTileMakesTheThreeWayChoice() {
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        started(main); // drop what the start itself opened
        View tile = main.findViewById(R.id.llNotification);

        // Without listener access the tile opens NotificationPermission; with access and
        // notification_switch false it opens NotificationManagerActivity; with the key removed it
        // opens NotificationList.
        tile.performClick();
        assertEquals(NotificationPermission.class, next(main));
        enableListener();
        prefs.edit().putBoolean("notification_switch", false).commit();
        tile.performClick();
        assertEquals(NotificationManagerActivity.class, next(main));
        prefs.edit().remove("notification_switch").commit();
        tile.performClick();
        assertEquals(NotificationList.class, next(main));
    }

    @Test
    public void collectedCountReachesStartBadgeAndBoostTabAndType77OpensTheList() {
        install("com.chat", "Chat", 0);
        post("com.chat", "Hello", false);
        // Type 77 matches the extra carried by the summary notification's tap, checked in the
        // service test; the loop drains every start, so the list is found among whatever else
        // MainActivity opens.
        MainActivity main = openMain(new Intent(app, MainActivity.class).putExtra("type", 77));
        boolean listOpened = false;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            listOpened |= NotificationList.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(listOpened);
        TextView badge = main.findViewById(R.id.txtBadgeNotification);
        // One stored notification gives the badge the text 1.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // navController is used directly to move to the rocket tab, which must show the same
        // count.
        main.navController.navigate(R.id.navigation_rocket);
        idle();
        assertEquals("1", ((TextView) main.findViewById(R.id.txtNotificationInfo)).getText().toString());
    }

    @Test
    public void permissionAllowOpensListenerSettingsAndGoesOnOnceGranted() {
        NotificationPermission screen = Robolectric.setupActivity(NotificationPermission.class);
        // btnStart shows a PermissionDialog fragment once the looper idles, and its allow button
        // opens the listener settings for a result.
        screen.findViewById(R.id.btnStart).performClick();
        idle();
        PermissionDialog dialog = (PermissionDialog) screen.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.btnAllow).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());

        // Both results are RESULT_CANCELED, so only the access state changes the outcome: without
        // access the screen stays open, with it the screen goes on to NotificationList and
        // finishes.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        enableListener();
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(NotificationList.class, next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serviceTakesASelectedAppsNotificationStoresAndAnnouncesIt() {
        install("com.chat", "Chat", 0);
        NLService service = post("com.chat", "Hello", false);

        // The service cancels what it takes, so the active list is empty after the post.
        assertEquals(0, service.getActiveNotifications().length);
        List<NotificationInfo> items = stored();
        assertEquals(1, items.size());
        assertEquals("com.chat", items.get(0).packageName);
        assertEquals("Hello", items.get(0).title);
        assertEquals("text of Hello", items.get(0).message);
        // One stored notification gives a total size of 1.
        assertEquals(1L, prefs.getLong("notification_list_info_total_size", 0));
        Intent announced = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("ACTION_NOTIFICATION_LIST_INFO", announced.getAction());
        assertEquals("com.chat", announced.getStringExtra("pack"));
        // The summary has id 77 and its tap opens SplashActivity with type 77, the same type
        // MainActivity handles above.
        Notification summary = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(77);
        Intent tap = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class, classOf(tap));
        assertEquals(77, tap.getIntExtra("type", 0));
    }

    @Test
    public void serviceIgnoresSystemOwnUntickedOngoingAndSwitchedOffNotifications() {
        install("com.chat", "Chat", 0);
        install("com.mail", "Mail", 0);
        install("com.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        // Mail is saved with selected false, which unticks it.
        prefs.edit().putString("notification_disable", new Gson().toJson(List.of(new SelectableApp(null, "Mail", "com.mail", false)))).commit();

        // In turn: a system app, this app itself, the unticked Mail and an ongoing Chat
        // notification; none is stored, and the ongoing one stays active instead of being
        // cancelled.
        post("com.sys", "a", false);
        post(app.getPackageName(), "b", false);
        post("com.mail", "c", false);
        NLService service = post("com.chat", "d", true);
        assertEquals(1, service.getActiveNotifications().length);
        // With notification_switch false, even an eligible Chat post is dropped, so the store
        // stays empty.
        prefs.edit().putBoolean("notification_switch", false).commit();
        post("com.chat", "e", false);
        assertEquals(0, stored().size());

        // Switched back on, both posts are stored and the newest, g, comes first.
        prefs.edit().putBoolean("notification_switch", true).commit();
        post("com.chat", "f", false);
        post("com.chat", "g", false);
        assertEquals("g", stored().get(0).title);
        assertEquals(2, stored().size());
    }

    @Test
    public void listShowsStoredNotificationsARowOpensItsAppAndClearEmptiesIt() {
        install("com.chat", "Chat", 0);
        // launchable is called for Chat only, so Mail has nothing to open.
        launchable("com.chat");
        install("com.mail", "Mail", 0);
        // Mail posts first and Chat last, so with newest first Chat is row 0 and Mail is row 1.
        post("com.mail", "No launcher", false);
        post("com.chat", "Hello", false);

        NotificationList list = Robolectric.setupActivity(NotificationList.class);
        // an app with nothing to launch opens nothing
        row(list.findViewById(R.id.notificationsRecyclerView), 1).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        View row = row(list.findViewById(R.id.notificationsRecyclerView), 0);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.packageName)).getText().toString());
        assertEquals("Hello", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("text of Hello", ((TextView) row.findViewById(R.id.txtMessage)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.txtData)).getText().toString().isEmpty());
        row.performClick();
        // A row whose app can be launched starts an activity in that app's package.
        assertEquals("com.chat", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());

        // Clear empties the adapter, the store and the total, shows the empty view and removes
        // summary notification 77.
        list.findViewById(R.id.btnClear).performClick();
        assertEquals(0, list.notificationsAdapter.getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, stored().size());
        assertEquals(0L, prefs.getLong("notification_list_info_total_size", -1));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(77));
    }

    @Test
    public void listRefreshesOnTheStoresBroadcastAndItsButtonsLeave() {
        // Opened with nothing stored; a later post while it is open must refresh it through the
        // broadcast.
        NotificationList list = Robolectric.setupActivity(NotificationList.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
        install("com.chat", "Chat", 0);
        post("com.chat", "Later", false);
        assertEquals(1, list.notificationsAdapter.getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.emptyView).getVisibility());

        list.findViewById(R.id.back).performClick();
        Intent main = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class, classOf(main));
        // The flag is checked by masking, since other flags may also be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Settings opens NotificationManagerActivity and finishes the list.
        list.findViewById(R.id.settings).performClick();
        assertEquals(NotificationManagerActivity.class, next(list));
        assertTrue(list.isFinishing());
    }

    @Test
    public void managerListsUserAppsRestoresAndSavesTheSelection() {
        // io work is made immediate so the app list is loaded by the idle below.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        install("com.chat", "Chat", 0);
        install("com.mail", "Mail", 0);
        install("com.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        prefs.edit().putString("notification_disable", new Gson().toJson(List.of(new SelectableApp(null, "Mail", "com.mail", false)))).commit();

        NotificationManagerActivity manager = Robolectric.setupActivity(NotificationManagerActivity.class);
        idle();
        // Only the two user apps are listed; the system app is left out.
        assertEquals(2, manager.appsAdapter.getItemCount());
        // Row order is not fixed, so Chat's position is read from enabledApps and Mail sits at the
        // other one.
        int chat = manager.enabledApps.get(0).label.equals("Chat") ? 0 : 1;
        RecyclerView apps = manager.findViewById(R.id.appsRecyclerView);
        assertFalse(((CheckBox) row(apps, 1 - chat).findViewById(R.id.packageCheckBox)).isChecked());
        View chatRow = row(apps, chat);
        assertTrue(((CheckBox) chatRow.findViewById(R.id.packageCheckBox)).isChecked());
        // Clicking Chat's row unticks it; leaving then saves both apps as unselected and returns
        // to NotificationList.
        chatRow.findViewById(R.id.container).performClick();

        manager.findViewById(R.id.back).performClick();
        SelectableApp[] saved = new Gson().fromJson(prefs.getString("notification_disable", ""), SelectableApp[].class);
        assertEquals(2, saved.length);
        assertFalse(saved[0].selected || saved[1].selected);
        assertEquals(NotificationList.class, next(manager));
    }

    @Test
    public void managerSwitchTurnsCollectingOffAndBackThenJustLeaves() {
        NotificationManagerActivity manager = Robolectric.setupActivity(NotificationManagerActivity.class);
        // Collecting starts on while notification_switch is unset; one click turns it off and
        // writes false at once.
        assertTrue(manager.collectSwitch.isChecked());
        manager.collectSwitch.performClick();
        assertFalse(manager.collectSwitch.isChecked());
        assertFalse(prefs.getBoolean("notification_switch", true));

        // Back after only the switch was changed just finishes: nothing is started and
        // notification_disable stays unwritten.
        manager.findViewById(R.id.back).performClick();
        assertTrue(manager.isFinishing());
        assertNull(shadowOf(manager).getNextStartedActivity());
        assertEquals("", prefs.getString("notification_disable", ""));
    }

    @Test
    public void reminderGoOpensPermissionAndCloseGoesOnToTheNamedResult() {
        // class_name picks where closing goes: DashboardOptimizationActivity leads to
        // DashboardResultActivity carrying battery_mode, and TemperatureOptimizationActivity leads
        // to TemperatureScanningActivity carrying temperature.
        Intent start = new Intent(app, NotificationReminder.class).putExtra("class_name", "DashboardOptimizationActivity")
                .putExtra("battery_mode", "ultra");
        NotificationReminder reminder = Robolectric.buildActivity(NotificationReminder.class, start).setup().get();
        reminder.findViewById(R.id.btnGo).performClick();
        assertEquals(NotificationPermission.class, next(reminder));
        reminder.findViewById(R.id.btnClose).performClick();
        Intent result = shadowOf(reminder).getNextStartedActivity();
        assertEquals(DashboardResultActivity.class, classOf(result));
        assertEquals("ultra", result.getStringExtra("battery_mode"));

        // The same intent is reused, so battery_mode is still present while class_name now names
        // the temperature screen.
        start.putExtra("class_name", "TemperatureOptimizationActivity").putExtra("temperature", "41");
        reminder = Robolectric.buildActivity(NotificationReminder.class, start).setup().get();
        reminder.findViewById(R.id.btnClose).performClick();
        result = shadowOf(reminder).getNextStartedActivity();
        assertEquals(TemperatureScanningActivity.class, classOf(result));
        assertEquals("41", result.getStringExtra("temperature"));
    }
}
