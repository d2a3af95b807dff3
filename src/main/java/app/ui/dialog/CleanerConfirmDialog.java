/*
 * Shows a two-button confirm dialog whose texts come from fragment arguments. newInstance stores
 * the texts, an action tag and a listener kind in the arguments. onAttach uses the listener kind
 * to pick the target fragment or the activity as ConfirmDialogListener, and onCreateView fills the
 * views from the arguments. A click passes the action tag to the matching listener method, then
 * dismisses. Back press runs onCancel, which asks for usage-stats access and returns to
 * MainActivity.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.PermissionHelper;

import mobile.expert.app.R;

public class CleanerConfirmDialog extends BaseCleaningDialogFragment implements View.OnClickListener {

    public TextView txtTitle, txtDesc, btnPositive, btnNegative;

    public CleanerConfirmDialog.ConfirmDialogListener listener;

    /**
     * All six values go into the arguments, so they survive re-creation. doBtn comes back
     * unchanged in both click callbacks. typeListener "Fragment" selects the target fragment, and
     * any other non-null value selects the activity.
     */
    public static CleanerConfirmDialog newInstance(String title, String desc, String txtBtnNegative, String txtBtnPositive, String doBtn, String typeListener) {
        CleanerConfirmDialog dialog = new CleanerConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("txtBtnNegative", txtBtnNegative);
        args.putString("txtBtnPositive", txtBtnPositive);
        args.putString("doBtnDialog", doBtn);
        args.putString("listener", typeListener);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Back press: requests usage-stats access, then returns to the main screen and closes.
     */
    @Override
    public void onCancel() {
        PermissionHelper.requestUsageStats(getActivity());
        startMainActivity();
        dismiss();
    }

    /**
     * Returns null when there are no arguments or the key is absent. For a stored null value,
     * getString also gives null.
     */
    public final String getStringArgument(String key) {
        if (getArguments() == null || !getArguments().containsKey(key)) {
            return null;
        } else {
            return getArguments().getString(key);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no listener kind, or when the chosen host does not implement ConfirmDialogListener,
        // listener stays null. Clicks then only dismiss. Example: kind "Activity" with an activity
        // that implements it sets listener to that activity.
        if (getStringArgument("listener") != null) {
            if (getStringArgument("listener").equals("Fragment")) {
                if (getTargetFragment() instanceof CleanerConfirmDialog.ConfirmDialogListener) {
                    listener = (CleanerConfirmDialog.ConfirmDialogListener) getTargetFragment();
                }
            } else {
                if (getActivity() instanceof CleanerConfirmDialog.ConfirmDialogListener) {
                    listener = (CleanerConfirmDialog.ConfirmDialogListener) getActivity();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss whether or not a listener is set. Ids other than the two buttons
        // are ignored.
        switch (v.getId()) {
            case R.id.txtBtnNegative:
                if (listener != null) {
                    listener.onNegativeClick(getStringArgument("doBtnDialog"));
                }
                dismiss();
                break;
            case R.id.txtBtnPositive:
                if (listener != null) {
                    listener.onPositiveClick(getStringArgument("doBtnDialog"));
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_cleaner_confirm, container, false);
        // Gives the window a transparent background and no title. It is requested here, before the
        // view is placed in the dialog, because a window feature can't be requested once content
        // is set.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtDesc = (TextView) v.findViewById(R.id.txtDesc);
        btnPositive = (TextView) v.findViewById(R.id.txtBtnPositive);
        btnNegative = (TextView) v.findViewById(R.id.txtBtnNegative);

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);

        txtTitle.setText(getStringArgument("title"));
        // The description is parsed as HTML, so markup in desc is rendered rather than shown as
        // text.
        txtDesc.setText(Html.fromHtml(getStringArgument("desc")));
        btnNegative.setText(getStringArgument("txtBtnNegative"));
        btnPositive.setText(getStringArgument("txtBtnPositive"));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Fixed popup width from resources, height fitted to content. This is set in onResume,
            // once the dialog window is showing.
            int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface ConfirmDialogListener {
        void onNegativeClick(String doBtnDialog);

        void onPositiveClick(String doBtnDialog);
    }
}
