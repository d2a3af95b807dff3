/*
 * Click handler on a child row's checkbox in the cleaning list that passes the box's state to the
 * fragment-side selection callback and may then show a warning dialog. The dialog appears only
 * when the cleaner_not_show_again preference is unset, the item's score is 1, the adapter's
 * checkedAll flag is false and the box is now checked.
 */
package app.cleaning.listener;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import j.a.a.model.boost.AppItem;
import app.ui.dialog.CleaningAlertDialogFragment;

public final class ChildCheckListener implements View.OnClickListener {
    public final CleaningExpandableAdapter presenter;
    public final int groupPosition;
    public final int childPosition;
    public final CleaningExpandableAdapter.ChildViewHolder holder;
    public final AppItem item;

    @Override
    public final void onClick(View view) {
        CleaningExpandableAdapter.SelectionCallback callback = presenter.callback;
        // Passed through unchanged as the new selection, because a CheckBox flips its own state
        // before its click listener runs.
        boolean checked = holder.checkBox.isChecked();
        ((CleaningFragmentListener) callback).updateChildChecked(groupPosition, childPosition, checked);
        // Debug logs only; they read the same preference and flag that the gate below tests.
        Log.d("MEONER", "not show again " + presenter.helper.prefs.getBoolean("cleaner_not_show_again", false));
        Log.d("MEONER", "continue clicked " + presenter.checkedAll);
        if (!presenter.helper.prefs.getBoolean("cleaner_not_show_again", false) &&  item.score == 1 && !presenter.checkedAll && holder.checkBox.isChecked()) {
            CleaningAlertDialogFragment alert = new CleaningAlertDialogFragment(presenter);
            // The cast requires the adapter's context to be an AppCompatActivity; any other
            // context throws ClassCastException.
            FragmentManager fragmentManager = ((AppCompatActivity) presenter.context).getSupportFragmentManager();
            alert.show(fragmentManager, null);
        }
    }

    public ChildCheckListener(CleaningExpandableAdapter presenter,int groupPosition,int childPosition,CleaningExpandableAdapter.ChildViewHolder holder,AppItem item){
        this.presenter=presenter;
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
        this.holder=holder;
        this.item=item;
    }
}
