/*
 * Click handler for a child row that inverts the row's checkbox selection through the
 * fragment-side callback, then may raise the same warning dialog as a direct checkbox click.
 */
package app.cleaning.listener;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import j.a.a.model.boost.AppItem;
import app.ui.dialog.CleaningAlertDialogFragment;

public final class ChildToggleListener implements View.OnClickListener {
    public final CleaningExpandableAdapter presenter;
    public final int groupPosition;
    public final int childPosition;
    public final CleaningExpandableAdapter.ChildViewHolder holder;
    public final AppItem item;

    @Override
    public final void onClick(View view) {
        CleaningExpandableAdapter.SelectionCallback callback = presenter.callback;
        // The box itself is not toggled here, so the new selection is the inverse of its current
        // state; updateChildChecked stores it on the item and calls notifyDataSetChanged, which
        // redraws the list.
        boolean checkedValue = !holder.checkBox.isChecked();
        ((CleaningFragmentListener) callback).updateChildChecked(groupPosition, childPosition, checkedValue);
        // Debug logs only; they read the preference and flag used by the gate below.
        Log.d("MEONER", "not show again " + presenter.helper.prefs.getBoolean("cleaner_not_show_again", false));
        Log.d("MEONER", "continue clicked " + presenter.checkedAll);
        // Same gate as ChildCheckListener: preference unset, item.score is 1, checkedAll false and
        // the item now selected.
        if (!presenter.helper.prefs.getBoolean("cleaner_not_show_again", false) && item.score == 1 && !presenter.checkedAll && checkedValue) {
            CleaningAlertDialogFragment alert = new CleaningAlertDialogFragment(presenter);
            // The cast requires the adapter's context to be an AppCompatActivity; any other
            // context throws ClassCastException.
            FragmentManager fragmentManager = ((AppCompatActivity) presenter.context).getSupportFragmentManager();
            alert.show(fragmentManager, null);
        }
    }

    public ChildToggleListener(CleaningExpandableAdapter presenter,int groupPosition,int childPosition,CleaningExpandableAdapter.ChildViewHolder holder,AppItem item) {
        this.presenter=presenter;
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
        this.holder=holder;
        this.item=item;
    } 
}
