/*
 * Lists SelectableApp entries, each with an icon, a label and a checkbox. Each bind attaches a
 * check listener that writes selected back into the shared list. It also attaches a row click
 * listener that toggles the checkbox, which in turn reaches the check listener. The list given to
 * the constructor therefore holds what the user ticked.
 */
package app.notification.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import j.a.a.model.boost.SelectableApp;
import mobile.expert.app.R;

public class AppListAdapter extends RecyclerView.Adapter {

    public final List<SelectableApp> items;
    public final LayoutInflater inflater;

    public AppListAdapter(Context context, List<SelectableApp> data) {
        this.items = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppListViewHolder appListViewHolder = (AppListViewHolder) holder;

        SelectableApp item = items.get(position);

        appListViewHolder.icon.setImageDrawable(item.icon);
        appListViewHolder.name.setText(item.label);
        // Cleared before setChecked, so the recycled holder's old listener does not write this
        // row's state into another row's item.
        appListViewHolder.checkBox.setOnCheckedChangeListener(null);
        appListViewHolder.checkBox.setChecked(items.get(position).selected);
        // A new click listener per bind keeps the holder, so a row tap goes through the checkbox
        // and its listener.
        appListViewHolder.container.setOnClickListener(new AppRowClickListener(appListViewHolder));
        // Holds the adapter position from bind time, and the row keeps it until it is bound again.
        appListViewHolder.checkBox.setOnCheckedChangeListener(new AppCheckChangeListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_notification_manager, parent, false);
        return new AppListViewHolder(view);
    }

    public static class AppListViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;
        public View container;

        public AppListViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.packageIcon);
            name = itemView.findViewById(R.id.packageName);
            checkBox = itemView.findViewById(R.id.packageCheckBox);
            container = itemView.findViewById(R.id.container);
        }
    }
}
