/*
 * Shows a rating prompt as an event view. It inflates a title-less dialog with a transparent
 * background, whose buttons either dismiss it, open the app's store listing, or disable the event.
 * Every exit goes through dismiss, so the dismiss listener is the one place that reports onHide
 * and then drops the view listener.
 */
package mobile.expert.app.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import javax.annotation.CheckForNull;

import mobile.expert.app.R;
import mobile.expert.app.models.events.base.Event;
import mobile.expert.app.models.events.base.EventView;
import mobile.expert.app.models.events.base.ViewListener;

public class RateDialog implements EventView {


    /**
     * Set this before show to receive onShow and onHide. It is cleared after the first hide.
     */
    @CheckForNull
    private ViewListener viewListener;

    private final Context context;
    private final Event event;

    public RateDialog(Context context, Event event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public void show() {

        // Each call to show builds a fresh dialog, so calling show twice opens two dialogs.
        Dialog dialog = new Dialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null, false);

        Button bLater = dialogView.findViewById(R.id.bLater);
        Button bRate = dialogView.findViewById(R.id.bRate);
        TextView bDisable = dialogView.findViewById(R.id.bDisable);
        RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
        ImageView imgClose = dialogView.findViewById(R.id.imgClose);

        bLater.setOnClickListener(v -> {
            dialog.dismiss();
        });

        imgClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        bRate.setOnClickListener(v -> {
            // The float rating is truncated, so 3.5 stars counts as 3 and only gets the thank-you
            // toast, while 4.0 or more opens the store.
            if (((int) ratingBar.getRating()) >= 4) {
                final String appPackageName = context.getPackageName();
                try {
                    // Tries the market URI for the store app first. If no activity can handle it,
                    // it falls back to the store's web page.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // A high rating disables the event, whereas a low rating only dismisses the dialog
                // and leaves the event enabled.
                event.disable();
                dialog.dismiss();
            } else {
                Toast.makeText(context, context.getString(R.string.review_ok), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });


        bDisable.setOnClickListener(v -> {
            event.disable();
            dialog.dismiss();
        });

        // Runs on every close path, including back press. The listener is cleared after onHide, so
        // onHide fires at most once per listener.
        dialog.setOnDismissListener(dialogInterface -> {
            if (viewListener != null) {
                viewListener.onHide();
                cancelViewListener();
            }
        });

        // The window feature must be requested before setContentView, otherwise the framework
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        if (viewListener != null) {
            viewListener.onShow();
        }

    }

    @Override
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void cancelViewListener() {
        viewListener = null;
    }

}
