/*
 * Checkbox listener bound to one adapter position: every change hides the fragment's sort picker
 * and copies the checked state into that item's visible flag, which the uninstall action reads as
 * the selection.
 */
package app.ui.apps.listeners;

import android.widget.CompoundButton;

import mobile.expert.app.ui.apps.AppsFragment;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AppsListAdapter adapter;
    public final int position;

    public CheckChangeListener(AppsListAdapter appsListAdapter, int i) {
        this.adapter = appsListAdapter;
        this.position = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppsListAdapter appsListAdapter = this.adapter;
        int i = this.position;
        ((AppsFragment) appsListAdapter.listener).setSortPickerVisible(false);
        // An out-of-range position is printed rather than thrown, so the checkbox keeps its new
        // state without updating any item.
        try {
            appsListAdapter.items.get(i).visible = isChecked;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
