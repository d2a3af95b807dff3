package app.ui.dialog;

import android.view.View;
import android.widget.CheckBox;

import app.AppPreferences;
import app.cleaning.listener.CleaningExpandableAdapter;

import java.util.Objects;

/**
 * OK action of the cleaning alert. It casts the dialog's listener to CleaningExpandableAdapter, so
 * any other listener type throws ClassCastException.
 */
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
        CleaningAlertDialogFragment dialog = this.dialog;
        CheckBox checkBox = this.checkBox;
        AppPreferences prefr = this.preferences;
        Objects.requireNonNull(dialog);
        // The flag is written only when the box is checked. An unchecked box leaves any earlier
        // saved value as it was.
        if (checkBox.isChecked()) {
            prefr.editor.putBoolean("cleaner_not_show_again", true);
            prefr.editor.commit();
        }
        ((CleaningExpandableAdapter) dialog.listener).checkedAll = true;
        dialog.dismiss();
    }
}
