/*
 * Saves the service's current notification list as JSON under notification_messages, then
 * broadcasts ACTION_NOTIFICATION_LIST_INFO with the package name in the extra "pack". It tries
 * Gson first and, if that throws, builds an org.json array from the items instead. Both paths
 * write synchronously with commit before the broadcast.
 */
package app.notification.ui;

import android.content.Intent;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Objects;

import app.AppPreferences;
import j.a.a.model.boost.NotificationInfo;
import mobile.expert.app.ui.notification.NLService;

import org.json.JSONArray;

public final class NotificationStoreTask implements Runnable {
    public final NLService service;
    public final StoredNotifications store;
    public final String packageName;

    public NotificationStoreTask(NLService service, StoredNotifications store, String packageName) {
        this.service = service;
        this.store = store;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        Iterable notifications = service.notificationItems;
        // Throws NullPointerException at once if no store was given, before anything is written.
        Objects.requireNonNull(store);

        try {
            String jsonString = new Gson().toJson(notifications);
            AppPreferences preferences = store.data;
            preferences.editor.putString("notification_messages", jsonString);
            preferences.editor.commit();
        } catch (Exception e) {
            // Gson could not serialize the list, fall back to org.json
            JSONArray array = new JSONArray();
            Iterator iterator = notifications.iterator();
            while (iterator.hasNext()) {
                array.put((NotificationInfo) iterator.next());
            }
            AppPreferences preferences = store.data;
            String jsonString = array.toString();
            preferences.editor.putString("notification_messages", jsonString);
            preferences.editor.commit();
        }

        // Sent only after commit returns, so the preference is already written when receivers read
        // it.
        Intent notifyIntent = new Intent("ACTION_NOTIFICATION_LIST_INFO");
        notifyIntent.putExtra("pack", packageName);
        service.sendBroadcast(notifyIntent);
    }
}
