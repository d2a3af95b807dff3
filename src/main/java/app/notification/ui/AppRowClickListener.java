/*
 * Makes a tap on the whole app row flip its checkbox. The model is updated by the checkbox's
 * AppCheckChangeListener, which setChecked triggers.
 */
package app.notification.ui;

import android.view.View;

public final class AppRowClickListener implements View.OnClickListener {

    public final AppListAdapter.AppListViewHolder holder;

    public AppRowClickListener(AppListAdapter.AppListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
    }
}
