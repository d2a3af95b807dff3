/*
 * Adapter selection callback that stores a child's checked state on the fragment's group data,
 * recomputes whether the whole group is selected, and refreshes the total-size label, the clean
 * button and the list. All the data and views it changes belong to the fragment.
 */
package app.cleaning.listener;

import android.text.Html;

import common.core.util.Analytics;
import j.a.a.model.boost.AppItem;
import mobile.expert.app.R;
import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public class CleaningFragmentListener implements CleaningExpandableAdapter.SelectionCallback {
    public final CleaningScanFragment fragment;

    public CleaningFragmentListener(CleaningScanFragment fragment) {
        this.fragment = fragment;
    }

    public void updateChildChecked(int groupPosition, int childPosition, boolean checked) {
        fragment.cleaningGroups.get(groupPosition).items.get(childPosition).selected = checked;
        // Starting from checked means unchecking a child marks the group not done without a scan;
        // checking one scans the group and stays true only if every item is selected, so items
        // true, false, true give false.
        boolean allChecked = checked;
        if (checked) {
            for (AppItem item : fragment.cleaningGroups.get(groupPosition).items) {
                if (!item.selected) {
                    allChecked = false;
                    break;
                }
            }
        }
        
        long totalSelectedSize = fragment.getTotalSelectedSize();
        fragment.cleaningGroups.get(groupPosition).done = allChecked;
        fragment.clearSizeText.setText(fragment.getString(R.string.cleaning_title) + " " + Analytics.formatSize(totalSelectedSize));
        fragment.clearButton.setText(Html.fromHtml(String.format(fragment.getResources().getString(R.string.cleaning_button), Analytics.formatSize(totalSelectedSize))));
        fragment.listAdapter.notifyDataSetChanged();
        // A zero total disables the button, so a clean cannot start with nothing selected.
        fragment.clearButton.setEnabled(totalSelectedSize != 0);
    }
}
