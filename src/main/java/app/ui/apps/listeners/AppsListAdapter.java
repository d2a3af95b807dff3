/*
 * Shows AppUsageInfo rows in a RecyclerView, each with name, icon, usage time, last-used date, a
 * visibility checkbox and a size block. The caller fills items and notifies the adapter. Binding
 * reads each item by position and attaches a RowClickListener and a CheckChangeListener, both
 * carrying this adapter. onViewRecycled detaches the checkbox listener so a reused holder does not
 * report changes for its previous row.
 */
package app.ui.apps.listeners;

import android.app.AppOpsManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import j.a.a.model.boost.AppUsageInfo;
import mobile.expert.app.R;

public class AppsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled from outside through this public list; positions index into it.
     */
    public final List<AppUsageInfo> items = new ArrayList<>();
    public ItemActionListener listener;

    public AppsListAdapter(ItemActionListener actionListener) {
        listener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for every position, so rows take the item_package layout in an
        // AppHolder.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false);
            AppHolder holder = new AppHolder(v);
            Context context = parent.getContext();
            context.getSystemService(Context.APP_OPS_SERVICE);

            return holder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_list_ad, parent, false);
            AdHolder holder = new AdHolder(v);
            Context context = parent.getContext();
            context.getSystemService(Context.APP_OPS_SERVICE);

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast relies on every holder being an AppHolder, which holds while getItemViewType
        // returns 1.
        AppHolder holder = (AppHolder) h;
        // A null name or icon leaves that view untouched.
        if (items.get(position).appName != null) {
            holder.packageName.setText(items.get(position).appName);
        }
        if (items.get(position).icon != null) {
            holder.packageIcon.setImageDrawable(items.get(position).icon);
        }


        // A usage time of zero or less shows no_info instead of a formatted duration.
        if (items.get(position).timeInApp > 0) {
            holder.totalUsage.setText(items.get(position).formatTimeInApp());
        } else {
            holder.totalUsage.setText(R.string.no_info);
        }


        // A lastUsed of zero or less shows no_info.
        if (items.get(position).lastUsed > 0) {
            holder.packageDate.setText(items.get(position).formatLastUsedDate());
        } else {
            holder.packageDate.setText(R.string.no_info);
        }


        // The check state is set before this position's listener is attached below, so this call
        // is not reported through that listener.
        holder.packageCheckBox.setChecked(items.get(position).visible);

        // The size block is shown only when usage-stats access is granted
        boolean hasAccess = false;
        AppOpsManager appOpsManager = (AppOpsManager) holder.itemView.getContext().getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns the mode instead of throwing; only MODE_ALLOWED counts, so
        // default or ignored modes hide the size.
        int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                android.os.Process.myUid(), holder.itemView.getContext().getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) {
            hasAccess = true;
        }

        if (hasAccess) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.packageSize.setVisibility(View.VISIBLE);
            // Integer division drops the remainder before rounding, so an appSize of 2,500,000
            // shows as 2 MB and anything under 1,000,000 shows as 0 MB.
            holder.packageSize.setText(Math.round(items.get(position).appSize / 1000000L) + " MB");
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.packageSize.setText(R.string.no_info);
        }


        // Each bind creates a new RowClickListener holding this adapter and the holder.
        holder.container.setOnClickListener(new RowClickListener(this, holder));

        // The listener is tied to this position, and onViewRecycled removes it again when the holder
        // is reused.
        holder.packageCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, the app row type that onCreateViewHolder checks for.
        return 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only AppHolder rows have a checkbox listener to clear.
        if (holder instanceof AppHolder) {
            ((AppHolder) holder).packageCheckBox.setOnCheckedChangeListener(null);
        }
    }

    public interface ItemActionListener {

    }

    /**
     * Caches the row's views once per inflated layout, so binding avoids repeated findViewById
     * lookups.
     */
    public static class AppHolder extends RecyclerView.ViewHolder {

        public TextView packageName;
        public ImageView packageIcon;
        public TextView packageSize;
        public TextView packageDate;
        public TextView totalUsage;
        public CheckBox packageCheckBox;
        public RelativeLayout container;
        public ConstraintLayout bottomLayout;

        public AppHolder(View itemView) {
            super(itemView);
            totalUsage = itemView.findViewById(R.id.totalUsage);
            bottomLayout = itemView.findViewById(R.id.bottomLayout);
            CardView cardView = itemView.findViewById(R.id.cardView);
            packageIcon = itemView.findViewById(R.id.packageIcon);
            packageName = itemView.findViewById(R.id.packageName);
            packageSize = itemView.findViewById(R.id.packageSize);
            packageDate = itemView.findViewById(R.id.packageDate);
            packageCheckBox = itemView.findViewById(R.id.packageCheckBox);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Wraps a row inflated from item_apps_list_ad.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {

        public AdHolder(View itemView) {
            super(itemView);
            CardView adCard = itemView.findViewById(R.id.adView);

        }
    }
}
