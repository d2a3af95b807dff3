/*
 * Alert dialog for the cleaning list, with a "not show again" checkbox. Its two buttons hand off
 * to CleaningAlertCancelListener and NotShowAgainClickListener, which read the listener field as a
 * CleaningExpandableAdapter. A dialog re-created from saved state has no listener and closes
 * itself in onCreate.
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
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.AppPreferences;

import mobile.expert.app.R;

public class CleaningAlertDialogFragment extends DialogFragment {
    /**
     * Set only by the one-argument constructor. The click listeners cast it to
     * CleaningExpandableAdapter.
     */
    public CleaningAlertDialogFragment.CleaningAlertListener listener;

    public CleaningAlertDialogFragment(CleaningAlertDialogFragment.CleaningAlertListener listener) {
        this.listener = listener;
    }

    /**
     * For the fragment manager, which re-creates the dialog after a configuration change or a
     * process restore. The listener is lost then, so onCreate closes the dialog.
     */
    public CleaningAlertDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment manager rebuilt this dialog.
        if (savedInstanceState != null) dismiss();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_cleaning_alert, container, false);
        // Transparent window with no title, requested before the view is placed in the dialog.
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        CheckBox notShowAgain = (CheckBox) v.findViewById(R.id.cbNotShowAgain);
        TextView ok = (TextView) v.findViewById(R.id.btnAllow);
        Button cancel = (Button) v.findViewById(R.id.cancel);
        // One preferences object is created per view, and the OK listener uses it to store the
        // checkbox choice.
        AppPreferences preferences = new AppPreferences(requireContext());
        cancel.setOnClickListener(new CleaningAlertCancelListener(this));
        ok.setOnClickListener(new NotShowAgainClickListener(this, notShowAgain, preferences));
        return v;
    }

    public void onResume() {
        super.onResume();
        // Sets the popup width from resources and fits the height to the content. This relies on
        // the dialog and its window existing.
        int width = this.getResources().getDimensionPixelSize(R.dimen.popup_width);
        this.getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Empty marker type. In practice the listener is a CleaningExpandableAdapter.
     */
    public interface CleaningAlertListener {
    }
}
