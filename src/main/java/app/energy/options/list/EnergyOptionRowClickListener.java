/*
 * Lets a tap anywhere on an energy option row flip its checkbox. Calling setChecked fires the
 * row's EnergyOptionCheckListener, which updates the item, and the screen's selection views are
 * refreshed here as well.
 */
package app.energy.options.list;

import android.view.View;

import mobile.expert.app.ui.energy_options.EnergyOptionsSettings;

public final class EnergyOptionRowClickListener implements View.OnClickListener {
    public final EnergyOptionsAdapter adapter;
    public final EnergyOptionsAdapter.EnergyOptionViewHolder holder;

    public EnergyOptionRowClickListener(EnergyOptionsAdapter adapter, EnergyOptionsAdapter.EnergyOptionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Toggles from the checkbox's current state, not from the model, so the view and the item
        // stay matched through the check listener.
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        ((EnergyOptionsSettings) adapter.callback).updateSelectionViews();
    }
}
