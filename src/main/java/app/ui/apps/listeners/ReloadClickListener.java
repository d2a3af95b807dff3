package app.ui.apps.listeners;

import android.view.View;

import mobile.expert.app.ui.apps.AppsFragment;

/**
 * Passes the click to hideSortPickerOnOutsideClick, then calls updateSortRadios, as
 * RefreshClickListener does.
 */
public final class ReloadClickListener implements View.OnClickListener {
    public final AppsFragment fragment;

    public ReloadClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppsFragment fragment = this.fragment;
        fragment.hideSortPickerOnOutsideClick(view);
        fragment.updateSortRadios();
    }
}
