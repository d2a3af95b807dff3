/*
 * "Stop" button of the RAM cleaning cancel dialog. It logs the choice, cancels the dialog's task
 * when there is one, and starts MainActivity in a fresh task before closing.
 */
package app.ui.dialog;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;

public final class RamStopClickListener implements View.OnClickListener {

    public final RamCleaningCancelDialog dialog;

    public RamStopClickListener(RamCleaningCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Analytics.logEvent("ram_stop_clean");
        if (dialog.task != null) {
            dialog.task.cancel(true);
        }

        Intent intent = new Intent(dialog.getContext(), MainActivity.class);
        // CLEAR_TASK with NEW_TASK replaces the whole task with MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialog.startActivity(intent);
        dialog.dismiss();
    }
}
