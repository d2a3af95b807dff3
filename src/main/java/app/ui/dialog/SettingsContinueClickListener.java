/*
 * "Continue" button of the settings cancel dialog: starts the boost on the host screen, then
 * closes.
 */
package app.ui.dialog;

import android.view.View;

public final class SettingsContinueClickListener implements View.OnClickListener {

    public final SettingsCancelDialog dialog;

    public SettingsContinueClickListener(SettingsCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.settingsActivity.startBoost();
        dialog.dismiss();
    }
}
