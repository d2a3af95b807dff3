/*
 * Restarts MainActivity from the rocket screen, carrying the integer extra optimization_click for
 * the new instance to read.
 */
package app.ui.rocket;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.rocket.RocketFragment;

public final class RocketJunkCleanClickListener implements View.OnClickListener {
    public final RocketFragment fragment;
    public RocketJunkCleanClickListener(final RocketFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(fragment.getContext(), MainActivity.class);
        // The flags clear the current task, so MainActivity starts as the root of a new one and
        // Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("optimization_click", 7);
        fragment.startActivity(intent);
    }
}
