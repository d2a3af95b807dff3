package app.ui.dialog;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;

public final class RamStopClickListener implements View.OnClickListener {

    public final RamCleaningCancelDialog dialog;

    public RamStopClickListener(RamCleaningCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        RamCleaningCancelDialog dialog = this.dialog;
        Objects.requireNonNull(dialog);
        Analytics.logEvent("ram_stop_clean");
        // The task is cancelled before the switch to MainActivity. A null task is skipped.
        if (dialog.task != null) {
            dialog.task.cancel(true);
        }

        Intent iMain = new Intent(dialog.getContext(), MainActivity.class);
        iMain.addFlags(268468224);
        dialog.startActivity(iMain);
        dialog.dismiss();
    }
}
