/*
 * Finishes loading the notification manager screen once the installed apps are gathered. On
 * completion it reads the saved SelectableApp list and copies each saved selected flag onto
 * enabled apps with the same label. It then attaches the apps adapter. hasChanges is set on both
 * success and error.
 */
package app.notification.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import j.a.a.model.boost.SelectableApp;
import mobile.expert.app.ui.notification.NotificationManagerActivity;

public class NotificationManagerLoadObserver extends io.reactivex.observers.DisposableCompletableObserver {

    public final NotificationManagerActivity activity;

    public NotificationManagerLoadObserver(NotificationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // On error the adapter is not attached here, so the app list stays empty.
        activity.hasChanges = true;
    }

    @Override
    public void onComplete() {
        if (activity.prefsHelper.prefs.getString("notification_disable", "").length() > 0) {

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // SelectableApp objects rather than maps.
            activity.allApps = gson.fromJson(activity.prefsHelper.prefs.getString("notification_disable", "")
                    , new TypeToken<ArrayList<SelectableApp>>() {}.getType());

            // Restore the saved selection for apps with the same label
            for (SelectableApp app1 : activity.enabledApps) {
                for (SelectableApp app : activity.allApps)
                    if (app1.label.equals(app.label)) {
                        app1.selected = app.selected;
                    }
            }
        }

        // Attached only after selections are restored, so rows first bind with their final checked
        // state.
        activity.appsRecyclerView.setAdapter(activity.appsAdapter);

        activity.hasChanges = true;
    }
}
