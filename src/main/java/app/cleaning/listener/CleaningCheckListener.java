/*
 * Click handler for a group row's checkbox that passes the group's new checked state to the scan
 * fragment's setGroupChecked. It then shows the same warning dialog as the child listeners, under
 * a similar gate that tests the session's count being 1 in place of an item score.
 */
package app.cleaning.listener;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import j.a.a.model.boost.BoostSession;
import app.ui.dialog.CleaningAlertDialogFragment;
import mobile.expert.app.ui.cleaning.CleaningScanFragment;

public final class CleaningCheckListener implements View.OnClickListener {
    public final CleaningExpandableAdapter presenter;
    public final int groupPosition;
    public final CleaningExpandableAdapter.GroupViewHolder viewHolder;
    public final BoostSession item;

    @Override
    public final void onClick(View view) {
        CleaningExpandableAdapter.SelectionCallback callback = presenter.callback;
        // Read after the CheckBox has toggled itself, so this is already the new state.
        boolean checked = viewHolder.checkBox.isChecked();
        // Goes straight to the fragment held by the callback; the cast throws if the adapter's
        // callback is any other SelectionCallback.
        CleaningScanFragment fragment = ((CleaningFragmentListener) callback).fragment;
        fragment.setGroupChecked(groupPosition, checked);
        if (!presenter.helper.prefs.getBoolean("cleaner_not_show_again", false) && !presenter.checkedAll && item.count == 1 && viewHolder.checkBox.isChecked()) {
            CleaningAlertDialogFragment alert = new CleaningAlertDialogFragment(presenter);
            // The cast requires the adapter's context to be an AppCompatActivity.
            FragmentManager fragmentManager = ((AppCompatActivity) presenter.context).getSupportFragmentManager();
            alert.show(fragmentManager, null);
        }
    }

    public CleaningCheckListener(CleaningExpandableAdapter presenter,int groupPosition,CleaningExpandableAdapter.GroupViewHolder viewHolder,BoostSession item){ 
        this.presenter=presenter;
        this.groupPosition=groupPosition;
        this.viewHolder=viewHolder;
        this.item=item;
    }
}
