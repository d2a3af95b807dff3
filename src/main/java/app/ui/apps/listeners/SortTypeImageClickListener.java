/*
 * Keeps a reference to AppsFragment and nothing else; the click handling is the same two calls the
 * other sort listeners make.
 */
package app.ui.apps.listeners;

import android.view.View;

import mobile.expert.app.ui.apps.AppsFragment;

/**
 * Passes the click to hideSortPickerOnOutsideClick, then calls updateSortRadios, as
 * SortLayoutClickListener does.
 */
public final class SortTypeImageClickListener implements View.OnClickListener {
    public final AppsFragment fragment;

    public SortTypeImageClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Runs on every click, before updateSortRadios.
        fragment.hideSortPickerOnOutsideClick(view);
        fragment.updateSortRadios();
    }
}
