/*
 * Row click listener that hides the fragment's sort picker and flips the row's checkbox.
 */
package app.ui.apps.listeners;

import android.view.View;
import android.widget.CheckBox;

import mobile.expert.app.ui.apps.AppsFragment;

public final class RowClickListener implements View.OnClickListener {
    public final AppsListAdapter adapter;
    public final AppsListAdapter.AppHolder holder;

    public RowClickListener(AppsListAdapter appsListAdapter, AppsListAdapter.AppHolder appHolder) {
        this.adapter = appsListAdapter;
        this.holder = appHolder;
    }

    @Override
    public final void onClick(View view) {
        AppsListAdapter appsListAdapter = this.adapter;
        AppsListAdapter.AppHolder appHolder = this.holder;
        ((AppsFragment) appsListAdapter.listener).setSortPickerVisible(false);
        CheckBox checkBox = appHolder.packageCheckBox;
        // Flipping the checkbox fires its change listener if one is attached, so the item's state
        // is updated there rather than here.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
