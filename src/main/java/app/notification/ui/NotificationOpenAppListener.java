/*
 * Opens the app that posted a notification when its row is tapped, using the package manager's
 * launch intent. It does nothing if the package name or the adapter's inflater is missing.
 */
package app.notification.ui;

import android.content.Intent;
import android.view.View;

import j.a.a.model.boost.NotificationInfo;

public final class NotificationOpenAppListener implements View.OnClickListener {
    public final NotificationListAdapter adapter;
    public final NotificationInfo item;

    public NotificationOpenAppListener(NotificationListAdapter adapter, NotificationInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (item.packageName != null && adapter.inflater != null) {
            // The package manager and the activity start both use the context of the adapter's
            // inflater.
            Intent intent = adapter.inflater.getContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(item.packageName);
            // An app with no launch intent (e.g. since uninstalled) opens nothing.
            if (intent != null) adapter.inflater.getContext().startActivity(intent);
        }
    }
}
