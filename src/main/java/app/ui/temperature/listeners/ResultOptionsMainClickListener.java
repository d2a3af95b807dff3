package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.view.View;

import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class ResultOptionsMainClickListener implements View.OnClickListener {
	public final TemperatureResultOptionsActivity activity;

	public ResultOptionsMainClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Analytics.logEvent("cool_result_gomain");
		// This shares goToMainMenu with the options back control. Only the logged event
		// differs.
		activity.goToMainMenu();
	}
}
