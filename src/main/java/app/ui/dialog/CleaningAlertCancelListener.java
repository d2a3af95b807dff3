/*
 * Handles the cancel button of the cleaning alert by unchecking selected entries in the cleaning
 * list, then closing. The dialog's listener must be a CleaningExpandableAdapter, and its callback
 * must be a CleaningFragmentListener, because both are cast. Group and item positions come from
 * indexOf, so for duplicate entries the first occurrence's position is used.
 */
package app.ui.dialog;

import android.view.View;

import app.cleaning.listener.CleaningExpandableAdapter;
import app.cleaning.listener.CleaningFragmentListener;

import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;

import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class CleaningAlertCancelListener implements View.OnClickListener {

    public final CleaningAlertDialogFragment dialog;

    public CleaningAlertCancelListener(CleaningAlertDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Visits every group. For each item with score 1, it unchecks the child at its group and
        // item position. Example: item y at index 1 of the group at index 0 gives
        // updateChildChecked(0, 1, false).
        for (BoostSession group : ((CleaningExpandableAdapter) dialog.listener).groups) {
            for (AppItem item : group.items) {
                if (item.score == 1) {
                    CleaningExpandableAdapter.SelectionCallback callback = ((CleaningExpandableAdapter) dialog.listener).callback;
                    int parentPosition = ((CleaningExpandableAdapter) dialog.listener).groups.indexOf(group);
                    int childPosition = group.items.indexOf(item);
                    ((CleaningFragmentListener) callback).updateChildChecked(parentPosition, childPosition, false);
                }
            }

            // A group whose count is 1 also has its group checkbox cleared, through the scan
            // fragment held by the callback.
            if (group.count == 1) {
                CleaningExpandableAdapter.SelectionCallback callback = ((CleaningExpandableAdapter) dialog.listener).callback;
                int groupPosition = ((CleaningExpandableAdapter) dialog.listener).groups.indexOf(group);
                CleaningScanFragment fragment = ((CleaningFragmentListener) callback).fragment;
                fragment.setGroupChecked(groupPosition, false);
            }
        }

        dialog.dismiss();
    }
}
