/*
 * RecyclerView adapter over its own copy of ApplicationInfo entries. setItems replaces the whole
 * copy and redraws every row, while removeItem drops one entry with a removal notification. Each
 * holder receives the listener present when it is created, so setPackageListener must come before
 * the list lays out its rows.
 */
package mobile.expert.app.ui.temperature.models;

import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.R;

public class TemperaturePackageAdapter extends RecyclerView.Adapter<TemperaturePackageViewHolder> {

    private List<ApplicationInfo> appPackages = new ArrayList<>();

    private TemperaturePackageViewHolder.TemperaturePackageListener packageListener;

    public void setPackageListener(
            TemperaturePackageViewHolder.TemperaturePackageListener packageListener) {

        this.packageListener = packageListener;
    }

    /**
     * Copies the items, so the adapter's contents stay independent of the caller's list or subList
     * view.
     */
    public void setItems(List<ApplicationInfo> items) {
        appPackages.clear();
        appPackages.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(ApplicationInfo packageInfo) {

        // The index is taken before removal, because after removal it no longer points at the
        // entry.
        int position = appPackages.indexOf(packageInfo);

        appPackages.remove(packageInfo);

        notifyItemRemoved(position);
    }

    @Override
    public TemperaturePackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_worked_app_temp, parent, false);

        TemperaturePackageViewHolder temperaturePackageViewHolder =
                new TemperaturePackageViewHolder(view);

        // A holder created before a listener is set keeps null, and its clicks are ignored.
        temperaturePackageViewHolder.addTemperaturePackageListener(packageListener);

        return temperaturePackageViewHolder;
    }

    @Override
    public void onBindViewHolder(TemperaturePackageViewHolder holder, int position) {

        ApplicationInfo appInfo = appPackages.get(position);

        holder.bind(appInfo);
    }

    @Override
    public int getItemCount() {
        return appPackages.size();
    }
}
