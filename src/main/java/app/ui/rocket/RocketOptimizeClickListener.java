/*
 * Keeps the RocketFragment it was built with and turns each tap into a call to its
 * openOptimizationScan; the listener holds no state of its own.
 */
package app.ui.rocket;

import android.view.View;

import mobile.expert.app.ui.rocket.RocketFragment;

public final class RocketOptimizeClickListener implements View.OnClickListener {
    public final RocketFragment fragment;
    public RocketOptimizeClickListener(final RocketFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        // Hands off to the fragment's optimization scan. Nothing is recomputed in this listener.
        fragment.openOptimizationScan();
    }
}
