/*
 * Keeps one energy option's checked flag in step with its row's checkbox, then has the settings
 * screen refresh its selection views. The adapter creates one per bound row, holding that row's
 * position.
 */
package app.energy.options.list;

import android.widget.CompoundButton;

import mobile.expert.app.ui.energy_options.EnergyOptionsSettings;

public final class EnergyOptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final EnergyOptionsAdapter adapter;
    public final int position;

    public EnergyOptionCheckListener(EnergyOptionsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Writes into the adapter's shared item list, so the choice outlives view recycling.
            // An out-of-range position is caught and printed, and the refresh below still runs.
            adapter.items.get(position).checked = isChecked;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((EnergyOptionsSettings) adapter.callback).updateSelectionViews();
    }
}
