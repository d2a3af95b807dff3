/*
 * Click listener that first passes the view to the fragment's sort-picker check, then opens the
 * main activity with NEW_TASK and CLEAR_TASK, so the existing task is cleared and the main
 * activity becomes its root.
 */
package app.ui.apps.listeners;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.apps.AppsFragment;

public final class HomeClickListener implements View.OnClickListener {
    public final AppsFragment fragment;

    public HomeClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.hideSortPickerOnOutsideClick(view);
        Intent intent = new Intent(fragment.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
    }
}
