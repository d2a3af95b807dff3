/*
 * Sends a tap on the optimization animation screen's back control through the activity's
 * onBackPressed, so it behaves exactly like the system back key.
 */
package app.boost.actions;

import android.view.View;

import mobile.expert.app.ui.boost.OptimizationAnimationActivity;

public final class AnimationBackClickListener implements View.OnClickListener {
    public final OptimizationAnimationActivity activity;

    public AnimationBackClickListener(OptimizationAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        this.activity.onBackPressed();
    }
}
