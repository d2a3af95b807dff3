/*
 * Wraps a CleanerConfirmDialog so it can be passed where a
 * BaseCleaningDialogFragment.BackPressListener is expected.
 */
package app.cleaning.listener;

import app.ui.dialog.BaseCleaningDialogFragment;
import app.ui.dialog.CleanerConfirmDialog;

public final class DialogCallbackAdapter implements BaseCleaningDialogFragment.BackPressListener {
    public final CleanerConfirmDialog dialog;

    public DialogCallbackAdapter(CleanerConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
