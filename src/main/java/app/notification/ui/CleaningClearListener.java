/*
 * Clears the notification history shown on the NotificationList screen when its clear button is
 * tapped. It logs an analytics event and cancels the status notification with id 77. If a saved
 * name list exists, it also removes the stored messages and resets the saved list and its total
 * size. It then empties the in-memory list, reattaches the adapter and updates the empty state.
 */
package app.notification.ui;

import common.core.util.Analytics;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.AppPreferences;
import mobile.expert.app.ui.notification.NotificationList;

public final class CleaningClearListener implements View.OnClickListener {
    public final NotificationList list;

    public CleaningClearListener(NotificationList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logEvent("push_clean");
        ((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(77);

        // Runs only when the saved JSON is non-empty. With no saved list, the stored messages are
        // left as they are and only the screen is cleared.
        if (list.prefsHelper.prefs.getString("notification_list_info", "").length() > 0) {
            AppPreferences repository = list.notificationRepository.data;
            repository.editor.remove("notification_messages");
            repository.editor.commit();
            // Parses the saved list and clears it, so the stored value becomes an empty JSON array
            // rather than being removed.
            ArrayList names = (ArrayList) new Gson()
                    .fromJson(list.prefsHelper.prefs.getString("notification_list_info", ""), new NotificationListTypeToken(list).getType());
            names.clear();
            AppPreferences prefsHelper = list.prefsHelper;
            String jsonName = new Gson().toJson(names);
            prefsHelper.editor.putString("notification_list_info", jsonName);
            prefsHelper.editor.commit();
            AppPreferences prefsHelper1 = list.prefsHelper;
            prefsHelper1.editor.putLong("notification_list_info_total_size", 0L);
            prefsHelper1.editor.commit();
        }

        list.notifications.clear();
        // Setting the same adapter again makes the RecyclerView rebind from the now-empty list.
        list.notificationsRecyclerView.setAdapter(list.notificationsAdapter);
        list.updateEmptyState();
    }
}
