/*
 * "Exit" button of the settings cancel dialog: starts MainActivity in a fresh task without
 * starting the boost, then closes.
 */
package app.ui.dialog;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.MainActivity;

public final class SettingsExitClickListener implements View.OnClickListener {

    public final SettingsCancelDialog dialog;

    public SettingsExitClickListener(SettingsCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(dialog.getContext(), MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes the settings screen from the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialog.startActivity(intent);
        dialog.dismiss();
    }
}
