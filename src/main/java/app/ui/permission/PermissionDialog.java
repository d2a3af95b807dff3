/*
 * Shows a one-button permission prompt whose description and numeric type are chosen by matching
 * its label against localized string resources. newInstance stores the label and a listener
 * selector in the arguments. onAttach resolves the listener from the target fragment or the host
 * activity, onCreate reads the label, and onCreateDialog picks the text and type and wires the
 * allow and close listeners. Those listeners and onCancel report back through
 * PermissionDialogListener, with onAllow receiving the type chosen here. The click handlers read
 * label, type and listener straight from these public fields.
 */
package app.ui.permission;

import common.core.util.Analytics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import mobile.expert.app.R;

public class PermissionDialog extends DialogFragment
{
    /**
     * Set in onCreate from the arguments and compared by value against resource strings in
     * onCreateDialog and the allow handler.
     */
    public String label;
    /**
     * Passed to onAllow. The first eight known labels set it to 1 through 8. Other labels leave
     * its earlier value, which is 0 on a fresh instance.
     */
    public int type;
    /**
     * May be null. onCancel and both click listeners check it before calling.
     */
    public PermissionDialogListener listener;
    
    /**
     * listenerType picks the listener: exactly "Fragment" uses the target fragment,
     * anything else the host activity.
     */
    public static PermissionDialog newInstance(final String label, final String listenerType) { 
        // Values go into the arguments Bundle, so they are restored when the system recreates the
        // fragment.
        final PermissionDialog permissionDialog = new PermissionDialog();
        final Bundle arguments = new Bundle();
        arguments.putString("label", label);
        arguments.putString("listener", listenerType);
        permissionDialog.setArguments(arguments);
        return permissionDialog;
    }
    
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // A null target fragment or activity casts to a null listener without error. Only a
            // non-null object that lacks the interface reaches the catch.
            if (this.getArguments().getString("listener").equals("Fragment")) {
                this.listener = (PermissionDialogListener)this.getTargetFragment();
            }
            else {
                this.listener = (PermissionDialogListener)this.getActivity();
            }
        }
        catch (final ClassCastException ex) {
            // Rethrown with the attaching context's description in the message.
            throw new ClassCastException(context.toString() + " must implement PermissionDialogListener");
        }
    }
    
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // Cancelling (back press or touch outside) reports onPermissionCancel. The buttons call dismiss,
        // which does not reach here.
        super.onCancel(dialogInterface);
        if (this.listener != null) {
            this.listener.onPermissionCancel();
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.label = this.getArguments().getString("label");
        }
    }
    
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder customDialog = new AlertDialog.Builder(this.getActivity(), R.style.CustomAlertDialog);
        final View inflate = this.requireActivity().getLayoutInflater().inflate(R.layout.dialog_permission, null);
        final TextView textView = inflate.findViewById(R.id.description);
        final Button button = inflate.findViewById(R.id.btnAllow);
        final ImageView imageView = inflate.findViewById(R.id.imgClose);
        final View icon = inflate.findViewById(R.id.icon);
        String text;
        // Branches are tried in order and the first equal label wins. A label that matches none of
        // them gets an empty description.
        if (this.label.equals(this.getString(R.string.notification_title_1))) {
            text = this.getString(R.string.dialog_permission_boost_desc);
            this.type = 1;
        }
        else if (this.label.equals(this.getString(R.string.dashboard_tv_boost))) {
            text = this.getString(R.string.dialog_permission_power_saving_desc);
            this.type = 2;
        }
        else if (this.label.equals(this.getString(R.string.temperature_tv_boost))) {
            text = this.getString(R.string.dialog_permission_cooling_desc);
            this.type = 3;
        }
        else if (this.label.equals(this.getString(R.string.apps_tv_boost))) {
            text = this.getString(R.string.dialog_permission_app_manager_desc);
            this.type = 4;
        }
        else if (this.label.equals(this.getString(R.string.buttons_settings))) {
            text = this.getString(R.string.dialog_permission_settings_desc);
            this.type = 5;
        }
        else if (this.label.equals(this.getString(R.string.dashboard_smart_optimize))) {
            text = this.getString(R.string.dialog_permission_smart_optimize_desc);
            this.type = 6;
        }
        else if (this.label.equals(this.getString(R.string.cleaning))) {
            Analytics.logEvent("perm_filesystem_popup");
            text = this.getString(R.string.cleaning_dialog_permission);
            this.type = 7;
        }
        else if (this.label.equals(this.getString(R.string.start_screen))) {
            text = this.getString(R.string.dialog_permission_start_screen_desc);
            this.type = 8;
        }
        else if (this.label.equals(this.getString(R.string.optimization_scanning_activity_label))) {
            // This and the next two labels set only the description and leave type unchanged. The
            // two scan labels share one description.
            text = this.getString(R.string.dialog_permission_optimization_scanning_activity_desc);
        }
        else if (this.label.equals(this.getString(R.string.energy_options_scan_label))) {
            text = this.getString(R.string.dialog_permission_optimization_scanning_activity_desc);
        }
        else if (this.label.equals(this.getString(R.string.notification_permission_title))) {
            text = this.getString(R.string.notification_permission_dialog_desc);
        }
        else {
            text = "";
        }
        textView.setText(text);
        button.setText(this.getString(R.string.dialog_permission_btn));
        button.setOnClickListener(new PermissionAllowClickListener(this));
        imageView.setOnClickListener(new PermissionCloseClickListener(this));
        if (this.label.equals(this.getString(R.string.cleaning))) {
            // The cleaning prompt drops the icon view.
            icon.setVisibility(View.GONE);
        }
        customDialog.setView(inflate);
        return customDialog.create();
    }
    
    /**
     * An IllegalStateException from the fragment manager, such as one thrown after the host has
     * saved its state, is swallowed, and the dialog is simply not shown.
     */
    @Override
    public void show(final FragmentManager manager, final String tag) {
        try {
            super.show(manager, tag);
        }
        catch (final IllegalStateException ex) {}
    }
    
    /**
     * The host implements this. onAllow follows the allow button, onClose the close image, and
     * onPermissionCancel a back press or outside touch.
     */
    public interface PermissionDialogListener
    {
        void onAllow(final int type);
        
        void onPermissionCancel();
        
        void onClose();
    }
}
