/*
 * Base for the cleaning dialogs. It gives them a Dialog whose back press ends the flow through the
 * hook onCancel, and a shared way back to MainActivity. Subclasses override onCancel.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.cleaning.listener.DialogCallbackAdapter;

import mobile.expert.app.MainActivity;

public class BaseCleaningDialogFragment extends DialogFragment {
    public BackPressListener mListener;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back press never reaches the default cancel. It runs only this code. When mListener is
        // set, it must be a DialogCallbackAdapter, because it is cast to one. onCancel then runs
        // in every case.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mListener != null) {
                    // Back press also closes the confirm dialog held by the listener and returns to the main screen
                    CleanerConfirmDialog confirmDialog = ((DialogCallbackAdapter) mListener).dialog;
                    confirmDialog.startMainActivity();
                    confirmDialog.dismiss();
                }

                onCancel();
            }
        };
    }

    public void onCancel() {
    }

    public void startMainActivity() {
        // CLEAR_TOP removes activities above an existing MainActivity, and NO_ANIMATION skips the
        // transition.
        startActivity(new Intent(getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    /**
     * Empty marker type. The only listener this class accepts is a DialogCallbackAdapter.
     */
    public interface BackPressListener {
    }
}
