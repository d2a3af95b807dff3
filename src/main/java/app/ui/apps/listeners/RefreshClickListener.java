package app.ui.apps.listeners;

import android.view.View;

import mobile.expert.app.ui.apps.AppsFragment;

/**
 * Passes the click to hideSortPickerOnOutsideClick, then calls updateSortRadios, as
 * ReloadClickListener does.
 */
public final class RefreshClickListener implements View.OnClickListener {
    public final AppsFragment fragment;

    public RefreshClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppsFragment fragment = this.fragment;
        fragment.hideSortPickerOnOutsideClick(view);
        fragment.updateSortRadios();
    }
}
