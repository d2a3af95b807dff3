/*
 * Click listener for a dialog's close control that records a "clear_window_close" analytics event
 * and then cancels the dialog it holds.
 */
package app.monitor;

import common.core.util.Analytics;

import android.app.Dialog;
import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logEvent("clear_window_close");
        dialog.cancel();
    }
}
