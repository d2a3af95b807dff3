package app.ui.dialog;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

import mobile.expert.app.MainActivity;

public final class SettingsExitClickListener implements View.OnClickListener {

    public final SettingsCancelDialog dialog;

    public SettingsExitClickListener(SettingsCancelDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Exit choice: opens MainActivity without starting cleaning, using the same intent flags as
     * the stop listeners.
     */
    @Override
    public final void onClick(View v) {
        SettingsCancelDialog dialog = this.dialog;
        Objects.requireNonNull(dialog);
        Intent iMain = new Intent(dialog.getContext(), MainActivity.class);
        iMain.addFlags(268468224);
        dialog.startActivity(iMain);
        dialog.dismiss();
    }
}
