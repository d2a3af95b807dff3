/*
 * Displays captured notifications, each with the posting app's icon and name, a data line, a title
 * and a message. App details are looked up from the package manager on every bind. An app removed
 * since the notification was stored therefore shows no icon and the name "(unknown)". Tapping a
 * row launches that app through NotificationOpenAppListener.
 */
package app.notification.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import j.a.a.model.boost.NotificationInfo;
import mobile.expert.app.R;

public class NotificationListAdapter extends RecyclerView.Adapter {

    public final List<NotificationInfo> items;
    public final LayoutInflater inflater;

    public NotificationListAdapter(Context context, List<NotificationInfo> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NotificationListViewHolder viewHolder = (NotificationListViewHolder) holder;
        NotificationInfo item = items.get(position);

        // Uses the inflater's context, which is the one passed to the constructor, for package
        // lookups.
        PackageManager packageManager = inflater.getContext().getPackageManager();
        ApplicationInfo appInfo;
        Drawable appIcon;
        String appName;

        try {
            // Flags 0 asks for no extra data, since only the icon and the label are needed.
            appInfo = packageManager.getApplicationInfo(item.packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // A missing package leaves appInfo null, and the next two lines turn that into no icon
            // and the name "(unknown)".
            appInfo = null;
        }
        appIcon = appInfo != null ? packageManager.getApplicationIcon(appInfo) : null;
        appName = (appInfo != null ? packageManager.getApplicationLabel(appInfo) : "(unknown)").toString();
        viewHolder.icon.setImageDrawable(appIcon);
        viewHolder.name.setText(appName);

        viewHolder.data.setText(item.data);
        viewHolder.title.setText(item.title);

        // Treats the literal text "null" like a missing message, so it shows blank. The else
        // branch also clears text left over from a recycled row.
        if (item.message != null && !item.message.equals("null"))
            viewHolder.message.setText(item.message);
        else viewHolder.message.setText("");

        // A new listener per bind holds this row's item, so a recycled view opens the right app.
        viewHolder.container.setOnClickListener(new NotificationOpenAppListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_list, parent, false);
        return new NotificationListViewHolder(view);
    }

    /**
     * Holds the row's views, found once when the row is created; container is the clickable row
     * root.
     */
    public static class NotificationListViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView data;
        public TextView title;
        public TextView message;
        public ConstraintLayout container;

        public NotificationListViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.packageIcon);
            name = itemView.findViewById(R.id.packageName);
            data = itemView.findViewById(R.id.txtData);
            title = itemView.findViewById(R.id.txtTitle);
            message = itemView.findViewById(R.id.txtMessage);
            container = itemView.findViewById(R.id.mainContainer);
        }
    }

}
