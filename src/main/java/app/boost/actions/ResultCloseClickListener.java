/*
 * Routes the result screen's close control straight into openResultOptions with no analytics
 * event, which is the one difference from the back control's handler.
 */
package app.boost.actions;

import android.view.View;

import mobile.expert.app.ui.boost.OptimizationResultActivity;

/**
 * Close button that calls openResultOptions, the same exit ResultBackClickListener takes.
 */
public final class ResultCloseClickListener implements View.OnClickListener {
    public final OptimizationResultActivity activity;

    public ResultCloseClickListener(OptimizationResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        this.activity.openResultOptions();
    }
}
