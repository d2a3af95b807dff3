/*
 * Builds the overlay permission prompt as a DialogFragment with a custom AlertDialog style.
 * onCreateDialog inflates the layout, binds both description texts, the allow button and the close
 * image into fields, and gives each button a listener holding this fragment. Allow goes through
 * OverlaySettingsClickListener to the system overlay settings, while close only dismisses. The
 * view fields stay null until onCreateDialog runs.
 */
package app.ui.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import mobile.expert.app.R;

public class OverlayPermissionDialog extends DialogFragment {
    public TextView descriptionTop;
    public TextView descriptionBottom;
    public Button allowButton;
    public ImageView closeButton;
    
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder customDialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        final View inflate = this.requireActivity().getLayoutInflater().inflate(R.layout.dialog_overlay_permission, null);
        this.descriptionTop = inflate.findViewById(R.id.descriptionTop);
        this.descriptionBottom = inflate.findViewById(R.id.descriptionBottom);
        this.allowButton = inflate.findViewById(R.id.btnAllow);
        this.closeButton = inflate.findViewById(R.id.imgClose);
        // Both descriptions are string resources parsed as HTML, so markup inside them is rendered
        // as styled text instead of being shown literally.
        this.descriptionTop.setText(Html.fromHtml(this.getResources().getString(R.string.dialog_overlay_description_top)));
        this.descriptionBottom.setText(Html.fromHtml(this.getResources().getString(R.string.dialog_overlay_description_bottom)));
        this.allowButton.setOnClickListener(new OverlaySettingsClickListener(this));
        this.closeButton.setOnClickListener(new OverlayCloseClickListener(this));
        customDialog.setView(inflate);
        return customDialog.create();
    }
}
