/*
 * Adapter over the public items list for the running-apps screen: each bound row shows the app's
 * icon, label and formatted memory and mirrors its selected flag. Check listeners receive this
 * adapter; updateSummary turns the flags into selectedApps and a size total passed to callback.
 */
package app.boost.actions;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.core.util.Analytics;
import j.a.a.model.boost.RunningApp;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mobile.expert.app.R;
import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

/**
 * The boost list: one checkable row per RunningApp (icon, name, memory). Row and select-all checks
 * write into the items; updateSummary hands the selected total to callback.
 */
public class RunningAppsAdapter extends RecyclerView.Adapter<RunningAppsAdapter.RunningAppViewHolder> {
    /**
     * Callers fill this list in place, getItems returning it uncopied, and must notify the adapter
     * after changes.
     */
    public final ArrayList<RunningApp> items = new ArrayList<>();
    /**
     * Rebuilt only by updateSummary, so it can lag the selected flags in between.
     */
    public final ArrayList<RunningApp> selectedApps = new ArrayList<>();
    public final SelectAllListener selectAllListener = new SelectAllListener(this);
    public final PackageManager packageManager;
    public final LayoutInflater inflater;
    public CheckBox selectAllBox;
    /**
     * Set by the caller; must be non-null before updateSummary runs.
     */
    public Function1<Long, Unit> callback;

    public RunningAppsAdapter(OptimizationSettingsActivity activity) {
        this.packageManager = activity.getPackageManager();
        this.inflater = LayoutInflater.from(activity);
    }

    public ArrayList<RunningApp> getItems() {
        return items;
    }

    /** Collects the selected apps and hands their memory total to callback. */
    public void updateSummary() {
        // e.g. selected apps with memory 100 and 250 give selectedApps of two and a callback value
        // of 350; with none selected callback still gets 0.
        selectedApps.clear();
        long total = 0;
        for (RunningApp app : items) {
            if (app.selected) {
                selectedApps.add(app);
                total += app.memory;
            }
        }
        callback.invoke(total);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RunningAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RunningAppViewHolder(inflater.inflate(R.layout.item_running_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RunningAppViewHolder holder, int position) {
        RunningApp app = items.get(position);
        // Icon and label are loaded from the PackageManager on every bind, on the thread that
        // binds.
        holder.icon.setImageDrawable(app.applicationInfo.loadIcon(packageManager));
        holder.name.setText(app.applicationInfo.loadLabel(packageManager));
        holder.memory.setText(Analytics.formatSize(app.memory));
        // Cleared first so that setChecked on a recycled holder cannot write into another item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(app.selected);
        // A new listener per bind carries this bind's position, so a recycled holder's listener
        // always points at the item it now shows.
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this, position));
    }

    public static class RunningAppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView memory;
        public final CheckBox checkBox;

        public RunningAppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.packageIcon);
            name = itemView.findViewById(R.id.packageName);
            memory = itemView.findViewById(R.id.packageMemory);
            checkBox = itemView.findViewById(R.id.packageCheckBox);
        }
    }
}
