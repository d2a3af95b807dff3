/*
 * Shows EnergyItem rows, each with an icon, a title and a checkbox, in a RecyclerView. Each bind
 * attaches a new check listener and a new row click listener. Both write back into the shared
 * items list and cast the callback to EnergyOptionsSettings, so the callback passed in must be
 * that screen. The list passed to the constructor is kept by reference, so the caller sees every
 * checked change.
 */
package app.energy.options.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.energy.options.model.EnergyItem;
import mobile.expert.app.R;

public class EnergyOptionsAdapter extends RecyclerView.Adapter {

    /**
     * Both row listeners cast this to EnergyOptionsSettings to refresh the selection views.
     */
    public EnergyOptionsCallback callback;
    public final ArrayList<EnergyItem> items;
    public final LayoutInflater inflater;

    public EnergyOptionsAdapter(Context context, EnergyOptionsCallback callback, ArrayList<EnergyItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EnergyOptionViewHolder energyHolder = (EnergyOptionViewHolder) holder;

        EnergyItem item = items.get(position);

        energyHolder.icon.setImageDrawable(item.icon);
        energyHolder.name.setText(item.title);
        // The old listener is detached first. Without this, setChecked on a recycled holder would
        // fire the previous row's listener and write this row's value into that row's item.
        energyHolder.checkBox.setOnCheckedChangeListener(null);
        energyHolder.checkBox.setChecked(items.get(position).checked);
        energyHolder.container.setOnClickListener(new EnergyOptionRowClickListener(this, energyHolder));
        // Attached last and holding this position, so only changes made by the user from now on
        // reach the model.
        energyHolder.checkBox.setOnCheckedChangeListener(new EnergyOptionCheckListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.item_energy_options_settings, parent, false);
        return new EnergyOptionViewHolder(view);
    }

    /**
     * Finds the row's child views once per inflated layout, so binding does no lookups.
     */
    public static class EnergyOptionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;
        public View container;

        public EnergyOptionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.packageIcon);
            name = itemView.findViewById(R.id.packageName);
            checkBox = itemView.findViewById(R.id.packageCheckBox);
            container = itemView.findViewById(R.id.container);
        }
    }
}
