/*
 * Applies the select-all box's state to every RunningApp in the adapter. ItemCheckedListener does
 * the reverse, deriving the box from the items, and detaches this listener while it does so.
 */
package app.boost.actions;

import android.widget.CompoundButton;

import java.util.Iterator;

import j.a.a.model.boost.RunningApp;

/**
 * Select-all box: it writes the checked state into every item, then redraws the rows and
 * refreshes the summary.
 */
public final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    public final RunningAppsAdapter adapter;

    public SelectAllListener(RunningAppsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The two branches differ only in the value written; with an empty list nothing changes,
        // but the rows and summary are still refreshed.
        if (isChecked) {
            Iterator iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                RunningApp app = (RunningApp) iterator.next();
                app.selected = true;
            }
            // notifyDataSetChanged rebinds the rows so their checkboxes show the new flags.
            adapter.notifyDataSetChanged();
            adapter.updateSummary();
        } else {
            Iterator iterator2 = adapter.items.iterator();
            while (iterator2.hasNext()) {
                RunningApp app2 = (RunningApp) iterator2.next();
                app2.selected = false;
            }
            adapter.notifyDataSetChanged();
            adapter.updateSummary();
        }
    }
}
