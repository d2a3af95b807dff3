/*
 * Foreground service that, in onCreate, creates two notification channels, registers the battery
 * receiver and starts three periodic jobs: ServiceTickTimer every 10 s, TemperatureTimer every
 * minute, and TrashCheckRunnable on a main-thread Handler after one minute. onDestroy undoes each
 * of these. Shared state lives in public fields (prefs, trashSize, ramPercent) and in
 * BatteryTempReceiver's statics, which are read whenever the notification is built. Reminders and
 * alerts are rate-limited by timestamps committed to AppPreferences and compared through
 * isIntervalElapsed. Every tap leads into SplashActivity with a "type" extra.
 */
package mobile.expert.app.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppPreferences;
import app.monitor.ServiceTickTimer;
import app.monitor.TemperatureTimer;
import app.monitor.TrashCheckRunnable;
import common.core.util.Analytics;
import j.a.a.model.boost.BoostSession;
import mobile.expert.app.AFApplication;
import mobile.expert.app.R;
import mobile.expert.app.ui.reminder.RemindActivity;
import mobile.expert.app.ui.splash.SplashActivity;

/**
 * The app's foreground service, started by SplashActivity. It keeps BatteryTempReceiver's battery
 * statics following the phone, shows the persistent notification with the tool buttons (refreshed
 * by ServiceTickTimer), and runs the overheat check (TemperatureTimer), the trash check
 * (TrashCheckRunnable) and the reminders that open RemindActivity.
 */
public class BatteryTempService extends Service {

    /** The thermal files TemperatureTimer reads when the battery gives no temperature. */
    public static List<String> TEMPERATURE_PATHS = new ArrayList<>();
    /** The least time between two overheat alerts. */
    public static final long COOLING_INTERVAL = 30 * 60 * 1000L;
    /** The least time between two trash notifications. */
    public static final long TRASH_PUSH_INTERVAL = 24 * 60 * 60 * 1000L;
    /** The least time between two reminder banners. */
    public static final long REMIND_INTERVAL = 3 * 60 * 60 * 1000L;
    /** The timers tick for as long as the service runs. */
    public static final long RUN_TIME = Long.MAX_VALUE / 2;
    /**
     * Channel ids. The toolbar channel has low importance so its frequent updates make no sound,
     * while alerts use the default importance.
     */
    public static final String CHANNEL_TOOLBAR = "toolbar";
    public static final String CHANNEL_ALERTS = "alerts";
    /**
     * Notification ids. Each alert's id is also the request code of its PendingIntent, so alerts
     * of different kinds never overwrite each other's intent.
     */
    public static final int TOOLBAR_ID = 1;
    public static final int OVERHEAT_ID = 2;
    public static final int TRASH_ID = 3;

    /**
     * Created in onCreate; remind and the alert methods commit their timestamps through its
     * editor.
     */
    public AppPreferences prefs;
    public ArrayList<BoostSession> cleanResults = new ArrayList<>();
    /**
     * Byte count of junk put into the trash alert title; showTrashNotification only reads it.
     */
    public long trashSize;
    /**
     * Percent of memory in use, written by refreshStats and shown in the toolbar notification and
     * the reminder extra; it stays 0 until refreshStats first runs.
     */
    public int ramPercent;
    /**
     * Registered in onCreate and unregistered in onDestroy; its statics supply the battery level
     * and temperature the notification shows.
     */
    public final BatteryTempReceiver batteryReceiver = new BatteryTempReceiver();
    /**
     * Runs the trash check on the main thread; onDestroy removes any run still posted on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The timers are kept only so onDestroy can cancel them; CountDownTimer.start returns the
     * timer itself, which is why the assignment works.
     */
    public CountDownTimer tickTimer;
    public CountDownTimer temperatureTimer;
    public TrashCheckRunnable trashCheck;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new AppPreferences(this);
        // Replaces the static list with the paths from resources before TemperatureTimer starts.
        // Arrays.asList gives a fixed-size list, so later adds would throw.
        TEMPERATURE_PATHS = Arrays.asList(getResources().getStringArray(R.array.path));
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // The channels must exist before startForeground posts into one of them; creating a
        // channel that already exists only updates its name.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_TOOLBAR,
                NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.service_channel_toolbar)).build());
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ALERTS,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.service_channel_alerts)).build());
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state soon
        // afterwards without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The first build uses whatever BatteryTempReceiver's statics hold right now, because the
        // receiver's first onReceive runs on the main thread only after onCreate returns.
        startForeground(TOOLBAR_ID, buildToolbarNotification());
        // RUN_TIME is half of Long.MAX_VALUE because CountDownTimer adds it to the elapsed
        // realtime when started, and the full value would overflow.
        tickTimer = new ServiceTickTimer(this, RUN_TIME, 10000).start();
        temperatureTimer = new TemperatureTimer(this, RUN_TIME, 60000).start();
        // The runnable gets the handler and the 60 s period, and its first run is posted a minute
        // from now.
        trashCheck = new TrashCheckRunnable(this, this, handler, 60000);
        handler.postDelayed(trashCheck, 60000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, then call
        // onStartCommand with a null intent, which this method ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes everything onCreate started, so nothing keeps calling into the service after it
        // is destroyed.
        unregisterReceiver(batteryReceiver);
        tickTimer.cancel();
        temperatureTimer.cancel();
        handler.removeCallbacks(trashCheck);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    /** True once interval milliseconds have passed since last. */
    public boolean isIntervalElapsed(long last, long interval) {
        // Compares against wall-clock time, so a stored last of 0 passes at once, and a clock set
        // back delays the next pass.
        return System.currentTimeMillis() - last >= interval;
    }

    /**
     * Reads how busy the memory is, then opens the reminder the battery, the memory or the storage
     * calls for.
     */
    public void refreshStats() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // For example, 1 GB free of 4 GB gives 100 - 100/4 = 75; the guard yields 0 when the total
        // is not reported.
        ramPercent = memory.totalMem > 0 ? (int) (100 - memory.availMem * 100 / memory.totalMem) : 0;
        // Storage counts as low when free times 10 is below the total: 9 GB free of 100 GB gives
        // 90 < 100 and reminds, while 10 GB gives 100 < 100 and does not.
        StatFs storage = new StatFs(Environment.getDataDirectory().getPath());
        // Passing a null receiver returns the last sticky battery intent without registering
        // anything.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery and non-zero for any power source.
        boolean charging = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // Only the first matching case reminds, in this order: low battery without a charger, full
        // while charging, memory at 80% or more, then low storage.
        if (BatteryTempReceiver.batteryLevel <= 20 && !charging) {
            remind(1, 2);
        } else if (BatteryTempReceiver.batteryLevel == 100 && charging) {
            remind(2, 2);
        } else if (ramPercent >= 80) {
            remind(3, 1);
        } else if (storage.getAvailableBytes() * 10 < storage.getTotalBytes()) {
            remind(4, 6);
        }
    }

    /**
     * Opens the reminder banner over other apps (overlay permission, app in the background), at
     * most once per REMIND_INTERVAL. "type" is the screen its button opens through the splash.
     */
    public void remind(int reminderType, int type) {
        // Every failed check returns before the timestamp is written, so a skipped reminder does
        // not start a new interval.
        if (!Settings.canDrawOverlays(this) || AFApplication.instance.inForeground
                || !isIntervalElapsed(prefs.getLong("remind_time"), REMIND_INTERVAL)) {
            return;
        }
        // commit writes synchronously, so the new time is stored before the activity is started.
        prefs.editor.putLong("remind_time", System.currentTimeMillis());
        prefs.editor.commit();
        Intent intent = new Intent(this, RemindActivity.class);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("reminder_type", reminderType);
        intent.putExtra("type", type);
        intent.putExtra("EXTRA_RAM_PERCENT_BUSY", ramPercent);
        startActivity(intent);
    }

    /**
     * Posting again under TOOLBAR_ID replaces the foreground notification in place, and
     * setOnlyAlertOnce keeps these updates silent.
     */
    public void refreshNotification() {
        NotificationManagerCompat.from(this).notify(TOOLBAR_ID, buildToolbarNotification());
    }

    /**
     * The persistent notification: battery, temperature and memory, and one button per tool, each
     * opening the splash with its "type".
     */
    public Notification buildToolbarNotification() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_toolbar);
        // The stats string takes the battery level, the formatted temperature and the memory
        // percent in that order, so the format arguments must follow it.
        views.setTextViewText(R.id.notif_stats, getString(R.string.service_toolbar_stats,
                BatteryTempReceiver.batteryLevel, BatteryTempReceiver.formatTemperature(), ramPercent));
        // buttons and types are parallel arrays, so both must keep the same length and order.
        int[] buttons = {R.id.notif_boost, R.id.notif_battery, R.id.notif_cool, R.id.notif_apps, R.id.notif_clean};
        int[] types = {1, 2, 3, 4, 6};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("toolbar_notification_type", true);
            intent.putExtra("type", types[i]);
            // The type doubles as the request code and gives each button its own PendingIntent.
            // With one shared code, FLAG_UPDATE_CURRENT would leave every button carrying the
            // extras of the last intent built.
            views.setOnClickPendingIntent(buttons[i], PendingIntent.getActivity(this, types[i], intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Ongoing, so the user cannot swipe it away.
        return new NotificationCompat.Builder(this, CHANNEL_TOOLBAR)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setCustomContentView(views)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * The overheat alert; its tap opens the cooling through the splash ("type" 3). The time is kept
     * under "cooling", so TemperatureTimer checks again after COOLING_INTERVAL. The temperature
     * reminder opens too.
     */
    public void showOverheatAlert(BatteryTempService service) {
        service.prefs.editor.putLong("cooling", System.currentTimeMillis());
        service.prefs.editor.commit();
        service.showAlert(OVERHEAT_ID, service.getString(R.string.service_overheat_title),
                service.getString(R.string.service_overheat_text), new Intent(service, SplashActivity.class).putExtra("type", 3));
        // remind applies its own checks, so the overlay banner may be skipped while the alert is
        // still posted.
        service.remind(5, 3);
    }

    /**
     * The trash alert with the junk size found; its tap opens the cleaning through the splash
     * ("type" 21). The time is kept for TrashCheckRunnable's TRASH_PUSH_INTERVAL.
     */
    public static void showTrashNotification(BatteryTempService service) {
        service.prefs.editor.putLong("LONG_TRASH_PUSH_LAST_SHOW", System.currentTimeMillis());
        service.prefs.editor.commit();
        // Unlike the overheat alert, no reminder banner follows this one.
        service.showAlert(TRASH_ID, service.getString(R.string.service_trash_title, Analytics.formatSize(service.trashSize)),
                service.getString(R.string.service_trash_text), new Intent(service, SplashActivity.class).putExtra("type", 21));
    }

    /**
     * Posts an alert whose tap goes through NotificationCloseStartActivityReceiver, which cancels
     * the alert and starts the given intent.
     */
    public void showAlert(int id, String title, String text, Intent start) {
        // The start intent is launched from a broadcast receiver's context, which needs NEW_TASK.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = new Intent(this, NotificationCloseStartActivityReceiver.class);
        intent.putExtra("EXTRA_NOTIFICATION_ID", id);
        intent.putExtra("EXTRA_START_ACTIVITY", start);
        // The id serves as the notification id, the broadcast request code and the extra, so each
        // alert kind gets its own PendingIntent and the receiver knows which notification to
        // cancel.
        NotificationManagerCompat.from(this).notify(id, new NotificationCompat.Builder(this, CHANNEL_ALERTS)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getBroadcast(this, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
