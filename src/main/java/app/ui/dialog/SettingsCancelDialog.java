/*
 * Cancel dialog for the optimization settings screen. onAttach takes the hosting activity, so
 * settingsActivity points to the current screen even after re-creation. The continue button starts
 * the boost on that screen, while the exit button and back press leave for MainActivity. Unlike
 * the other cancel dialogs, it makes no usage-stats request.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import mobile.expert.app.R;
import mobile.expert.app.ui.boost.OptimizationSettingsActivity;

public class SettingsCancelDialog extends BaseCleaningDialogFragment {
    /**
     * Replaced in onAttach by the host activity, so the constructor value matters only until the
     * dialog attaches.
     */
    public OptimizationSettingsActivity settingsActivity;

    public SettingsCancelDialog(OptimizationSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    /**
     * For the fragment manager, which re-creates the dialog after a configuration change or a
     * process restore.
     */
    public SettingsCancelDialog() {
    }

    /**
     * Takes the current settings screen, also the new one after a re-creation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OptimizationSettingsActivity, or this cast throws
        // ClassCastException.
        settingsActivity = (OptimizationSettingsActivity) context;
    }

    /**
     * Back press: returns to the main screen without starting the boost, then closes.
     */
    public void onCancel() {
        startMainActivity();
        dismiss();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_cancel, container, false);
        // Transparent background and no title, requested before the view is placed in the dialog.
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        TextView tvDescription = (TextView) v.findViewById(R.id.description);
        Button exit = (Button) v.findViewById(R.id.exit);
        TextView clean = (TextView) v.findViewById(R.id.clean);
        // Labels are reversed compared with the other cancel dialogs. The view named exit shows
        // "clean" and continues, and the view named clean shows "exit" and leaves.
        tvDescription.setText(getString(R.string.optimization_settings_cancel));
        exit.setText(getString(R.string.clean));
        clean.setText(getString(R.string.exit));
        exit.setOnClickListener(new SettingsContinueClickListener(this));
        clean.setOnClickListener(new SettingsExitClickListener(this));
        return v;
    }

    public void onResume() {
        super.onResume();
        // Popup width from resources, height wrapping the content. This needs the dialog window.
        int width = this.getResources().getDimensionPixelSize(R.dimen.popup_width);
        this.getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
