/*
 * Cancel dialog shown during the temperature scan. It holds the scan's CountDownTimer. Back press,
 * through onCancel, and the stop button both cancel the timer, ask for usage-stats access and
 * return to MainActivity. The continue button only closes. A copy re-created from saved state has
 * no timer and closes itself in onCreate.
 */
package app.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.util.PermissionHelper;

import mobile.expert.app.R;

public class TemperatureCancelDialog extends BaseCleaningDialogFragment {
    /**
     * Set only by the one-argument constructor. onCancel and CoolStopClickListener both cancel it.
     */
    public CountDownTimer timer;

    public TemperatureCancelDialog(CountDownTimer timer) {
        this.timer = timer;
    }

    /**
     * For the fragment manager, which re-creates the dialog after a configuration change or a
     * process restore. The timer is lost then, so onCreate closes the dialog.
     */
    public TemperatureCancelDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment manager rebuilt the dialog, without its timer.
        if (savedInstanceState != null) dismiss();
    }

    /**
     * Back press: stops the timer first, then requests usage-stats access, returns to the main
     * screen and closes.
     */
    public void onCancel() {
        this.timer.cancel();
        PermissionHelper.requestUsageStats(getActivity());
        startMainActivity();
        dismiss();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_cancel, container, false);
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            // Transparent background and no title, requested before the view is placed in the
            // dialog.
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        TextView tvDescription = (TextView) v.findViewById(R.id.description);
        Button exit = (Button) v.findViewById(R.id.exit);
        TextView clean = (TextView) v.findViewById(R.id.clean);
        // The exit view shows "cancel" and keeps the scan going. The clean view shows "stop" and
        // ends it.
        tvDescription.setText(getString(R.string.temperature_scanning_cancel));
        exit.setText(getString(R.string.cancel));
        clean.setText(getString(R.string.stop));
        exit.setOnClickListener(new CoolContinueClickListener(this));
        clean.setOnClickListener(new CoolStopClickListener(this));
        return v;
    }

    public void onResume() {
        super.onResume();
        // Popup width from resources, height fitted to the content. This relies on the dialog
        // window existing.
        int width = this.getResources().getDimensionPixelSize(R.dimen.popup_width);
        this.getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
