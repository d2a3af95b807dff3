/*
 * Click listener that only passes the tapped view to the fragment's hideSortPickerOnOutsideClick.
 */
package app.ui.apps.listeners;

import android.view.View;

import mobile.expert.app.ui.apps.AppsFragment;

public final class ViewClickListener implements View.OnClickListener {
    public final AppsFragment fragment;

    public ViewClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.hideSortPickerOnOutsideClick(view);
    }
}
