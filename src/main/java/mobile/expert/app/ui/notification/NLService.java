/*
 * Moves other apps' notifications into the app's own store. onNotificationPosted filters each one
 * by the collecting switch, by whether it can be cleared, and by isSelected. It then reloads the
 * stored list, puts the new entry first, removes the original from the shade and writes a
 * package-name index to preferences. Finally it runs NotificationStoreTask and refreshes the
 * summary through showSummary. The only state kept between calls is notificationItems, and it is
 * replaced by the store's content on every accepted notification.
 */
package mobile.expert.app.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.AppPreferences;
import app.notification.ui.NotificationStoreTask;
import app.notification.ui.StoredNotifications;
import j.a.a.model.boost.NotificationInfo;
import j.a.a.model.boost.SelectableApp;
import mobile.expert.app.R;
import mobile.expert.app.ui.splash.SplashActivity;

/**
 * The notification listener. While collecting is on ("notification_switch"), a clearable
 * notification of a selected app is taken out of the shade, stored for NotificationList and
 * counted in notification 77, whose tap opens the list.
 */
public class NLService extends NotificationListenerService {

    /** Every stored notification, newest first, as NotificationStoreTask writes them. */
    public List<NotificationInfo> notificationItems = new ArrayList<>();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Preferences are opened again for each notification, so a change to the switch or to the
        // app selection applies to the very next one.
        AppPreferences prefs = new AppPreferences(this);
        String packageName = sbn.getPackageName();
        // The cheap checks run first. The switch counts as on when it was never set, and
        // notifications that can't be cleared are left alone. Only after both pass is the package
        // manager queried.
        if (!prefs.prefs.getBoolean("notification_switch", true) || !sbn.isClearable() || !isSelected(prefs, packageName)) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        StoredNotifications store = new StoredNotifications(prefs);
        // Read back each time, as Clear on the list screen empties the store.
        notificationItems = store.getNotifications();
        // Index 0 keeps the list newest first. A missing title or text becomes an empty string.
        // The time is written day, month and four-digit year, then 24-hour hour and minute.
        notificationItems.add(0, new NotificationInfo(packageName,
                DateFormat.format("dd.MM.yyyy HH:mm", sbn.getPostTime()).toString(),
                extras.getCharSequence(Notification.EXTRA_TITLE, "").toString(),
                extras.getCharSequence(Notification.EXTRA_TEXT, "").toString(), sbn.getId()));
        // Taking it out of the shade is what makes this a cleaner; its title, text and time were
        // copied into the list just above.
        cancelNotification(sbn.getKey());

        // One package name per stored notification; the boost tab shows their count, Clear resets both.
        ArrayList<String> names = new ArrayList<>();
        // The index is built from the whole reloaded list, so duplicates of one app are included.
        // For example, after three stored notifications from two apps it holds three names and the
        // total is 3.
        for (NotificationInfo item : notificationItems) {
            names.add(item.packageName);
        }
        prefs.editor.putString("notification_list_info", new Gson().toJson(names));
        prefs.editor.putLong("notification_list_info_total_size", names.size());
        // commit writes synchronously, so the index and count are on disk before the store task
        // and the summary run.
        prefs.editor.commit();
        // Calling run() directly executes the task on this listener's thread instead of starting a
        // new one.
        new NotificationStoreTask(this, store, packageName).run();
        // The count shown includes the notification just added.
        showSummary(names.size());
    }

    /**
     * The apps NotificationManagerActivity lists (user apps but this one) are taken unless
     * unticked there.
     */
    public boolean isSelected(AppPreferences prefs, String packageName) {
        // The app's own notifications, including the summary posted by showSummary, are never
        // collected, so the listener can't feed on itself.
        if (packageName.equals(getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            // System apps and updated system apps are both skipped, and a package that can't be
            // found also counts as not selected.
            if ((info.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // The saved selection is a JSON list of apps. An empty string means nothing has been saved
        // yet, so every remaining user app counts as selected.
        String saved = prefs.prefs.getString("notification_disable", "");
        if (saved.length() > 0) {
            List<SelectableApp> apps = new Gson().fromJson(saved, new TypeToken<ArrayList<SelectableApp>>() {}.getType());
            for (SelectableApp app : apps) {
                if (packageName.equals(app.packageName)) {
                    // The first matching entry wins. An app installed after the list was saved has
                    // no entry, falls through and returns true.
                    return app.selected;
                }
            }
        }
        return true;
    }

    /**
     * Posts or refreshes notification 77; its tap opens NotificationList through the splash
     * ("type" 77).
     */
    public void showSummary(int count) {
        // Creating the channel on every call is harmless: creating an existing channel again does
        // not reset its importance, and on versions without channels the compat call does nothing.
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("notification_cleaner",
                NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.notification_permission_title)).build());
        Intent intent = new Intent(this, SplashActivity.class).putExtra("type", 77);
        // Reusing id 77 replaces the earlier summary instead of stacking a new one. Request code
        // 77 with FLAG_UPDATE_CURRENT likewise refreshes the one PendingIntent, and auto-cancel
        // removes the summary when it is tapped.
        manager.notify(77, new NotificationCompat.Builder(this, "notification_cleaner")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.notification_permission_title))
                .setContentText(getString(R.string.notification_cleaner_summary, count))
                .setContentIntent(PendingIntent.getActivity(this, 77, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
    }
}
