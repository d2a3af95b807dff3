/*
 * Drives a premium promotion banner that already sits in the layout. show makes the container
 * visible, wires its close button to hide it again, and turns a tap anywhere else on the container
 * into opening the premium screen.
 */
package mobile.expert.app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobile.expert.app.R;
import mobile.expert.app.models.events.base.BaseEventView;
import mobile.expert.app.ui.premium.PremiumActivity;

public class AdPremiumController extends BaseEventView {

    private ViewGroup adContainer;
    private Context context;
    private ImageView bCloseAd;

    public AdPremiumController(ViewGroup adContainer) {
        this.adContainer = adContainer;
        this.context = adContainer.getContext();
        // The close button is looked up once, inside the container passed in. The container's
        // layout must therefore hold a view with this id, or findViewById returns null.
        this.bCloseAd = adContainer.findViewById(R.id.bCloseAd);
    }

    @Override
    public void show() {
        adContainer.setVisibility(View.VISIBLE);
        bCloseAd.setOnClickListener(view -> {
            adContainer.setVisibility(View.GONE);
        });

        adContainer.setOnClickListener(view -> {
            context.startActivity(PremiumActivity.newIntent(context));
        });
    }

    public void close() {
        adContainer.setVisibility(View.GONE);
    }
}
