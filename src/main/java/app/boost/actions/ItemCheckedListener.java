/*
 * Keeps four things in step when a single row is toggled: that row's checkbox, the item's selected
 * flag, the select-all box and the adapter summary.
 */
package app.boost.actions;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import j.a.a.model.boost.RunningApp;

public final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RunningAppsAdapter adapter;
    public final int position;

    public ItemCheckedListener(RunningAppsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        boolean allSelected;
        // The item is updated first so the scan below sees the new state.
        adapter.items.get(position).selected = isChecked;

        boolean everySelected = true;

        List items = adapter.items;
        // Stops at the first unselected item. With three items where the second is cleared, the
        // loop breaks there and the box is unchecked; an empty list leaves the box checked.
        for (Object element : items) {
            RunningApp app = (RunningApp) element;
            if (app.selected) {
                allSelected = true;
            } else {
                allSelected = false;
            }
            if (!allSelected) {
                everySelected = false;
                break;
            }
        }
        allSelected = everySelected;

        // Update the select-all box without triggering its own listener
        CheckBox checkBox = adapter.selectAllBox;
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(allSelected);
            checkBox.setOnCheckedChangeListener(adapter.selectAllListener);
        }

        adapter.updateSummary();
    }
}
