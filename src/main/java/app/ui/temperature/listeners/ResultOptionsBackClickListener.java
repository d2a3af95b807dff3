/*
 * Handles the back control on the temperature result options screen. It logs the back event, then
 * defers to the activity's goToMainMenu.
 */
package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.view.View;

import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class ResultOptionsBackClickListener implements View.OnClickListener {
	public final TemperatureResultOptionsActivity activity;

	public ResultOptionsBackClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Analytics.logEvent("cool_resultopt_scr_back");
		activity.goToMainMenu();
	}
}
