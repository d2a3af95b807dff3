/*
 * Cancel dialog shown during RAM cleaning. It holds the running ProcessKillTask. Back press,
 * through onCancel, and the stop button both cancel that task and return to MainActivity. The
 * continue button only closes the dialog. A copy re-created from saved state has no task, so it
 * closes itself in onCreate.
 */
package app.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import j.a.a.boost.task.ProcessKillTask;

import mobile.expert.app.R;

public class RamCleaningCancelDialog extends BaseCleaningDialogFragment {
    /**
     * Null after re-creation through the no-argument constructor, so every user checks for null
     * first.
     */
    public ProcessKillTask task;

    public RamCleaningCancelDialog(ProcessKillTask task) {
        this.task = task;
    }

    /**
     * For the fragment manager, which re-creates the dialog after a configuration change or a
     * process restore. The task is lost then, so onCreate closes the dialog.
     */
    public RamCleaningCancelDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment manager rebuilt the dialog, without its task.
        if (savedInstanceState != null) dismiss();
    }

    /**
     * Back press: cancels the task if there is one, returns to the main screen and closes. No
     * usage-stats request is made here.
     */
    @Override
    public void onCancel() {
        if (task != null) {
            task.cancel(true);
        }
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
        // The shared cancel layout is reused. The view named exit shows "cancel" and continues,
        // and the view named clean shows "stop" and ends the cleaning.
        tvDescription.setText(getString(R.string.optimization_animation_cancel));
        exit.setText(getString(R.string.cancel));
        clean.setText(getString(R.string.stop));
        exit.setOnClickListener(new RamContinueClickListener(this));
        clean.setOnClickListener(new RamStopClickListener(this));
        return v;
    }

    public void onResume() {
        super.onResume();
        // Popup width from resources, height wrapping the content. This relies on the dialog
        // window existing.
        int width = this.getResources().getDimensionPixelSize(R.dimen.popup_width);
        this.getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
