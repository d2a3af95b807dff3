/*
 * Returns from the result options screen to MainActivity with optimization_click set to 4,
 * clearing the old task so MainActivity is its only activity, and finishes this screen. Unlike the
 * other exits, it logs no analytics event.
 */
package app.boost.actions;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.boost.OptimizationResultOptionsActivity;

public final class OptionsMainClickListener implements View.OnClickListener {
    public final OptimizationResultOptionsActivity activity;

    public OptionsMainClickListener(OptimizationResultOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("optimization_click", 4);
        activity.startActivity(intent);
        activity.finish();
    }
}
