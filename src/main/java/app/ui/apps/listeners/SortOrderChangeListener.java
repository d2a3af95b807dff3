/*
 * Radio group listener that maps the checked button to the sort key string the comparator matches,
 * then re-sorts the list, updates the sort label and hides the picker half a second later. If none
 * of the three buttons is checked, the previous key stays in place.
 */
package app.ui.apps.listeners;

import android.os.Handler;
import android.widget.RadioGroup;

import mobile.expert.app.ui.apps.AppsFragment;

public final class SortOrderChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final AppsFragment fragment;

    public SortOrderChangeListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (fragment.appSizeButton.isChecked()) {
            fragment.sortKey = "app size";
        } else if (fragment.lastLaunchButton.isChecked()) {
            fragment.sortKey = "last launch";
        } else if (fragment.timeInAppButton.isChecked()) {
            fragment.sortKey = "time in app";
        }
        fragment.sortAndUpdateList();
        fragment.updateSortTypeText();
        // A Handler built with no arguments uses the current thread's looper, the thread
        // delivering this callback.
        new Handler().postDelayed(new ResetStateRunnable(fragment), 500);
    }
}
