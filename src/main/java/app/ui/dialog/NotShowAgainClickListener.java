/*
 * OK button of the cleaning alert. It stores the "not show again" choice when the box is ticked,
 * then marks the cleaning list as all checked and closes.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.CheckBox;

import app.AppPreferences;
import app.cleaning.listener.CleaningExpandableAdapter;

public final class NotShowAgainClickListener implements View.OnClickListener {

    public final CleaningAlertDialogFragment dialog;
    public final CheckBox checkBox;
    public final AppPreferences preferences;

    public NotShowAgainClickListener(CleaningAlertDialogFragment dialog, CheckBox checkBox, AppPreferences preferences) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View v) {
        if (checkBox.isChecked()) {
            // The flag is written only when the box is ticked. An unticked box leaves any earlier
            // true value in place.
            preferences.editor.putBoolean("cleaner_not_show_again", true);
            preferences.editor.commit();
        }
        ((CleaningExpandableAdapter) dialog.listener).checkedAll = true;
        dialog.dismiss();
    }
}
