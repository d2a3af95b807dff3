/*
 * Copies a checkbox change into the selected flag of the app at the stored position in the
 * adapter's shared list. Unlike the energy option listener, it triggers no screen refresh.
 */
package app.notification.ui;

import android.widget.CompoundButton;

public final class AppCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final AppListAdapter adapter;
    public final int position;

    public AppCheckChangeListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // An out-of-range position is caught and printed, and the list is left unchanged.
            adapter.items.get(position).selected = isChecked;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
