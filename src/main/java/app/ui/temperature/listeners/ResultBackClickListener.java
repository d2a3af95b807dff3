package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.view.View;

import mobile.expert.app.ui.temperature.TemperatureResultActivity;

public final class ResultBackClickListener implements View.OnClickListener {
	public final TemperatureResultActivity activity;

	public ResultBackClickListener(TemperatureResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Back follows the same proceed path as the result button. Only the logged event
		// differs.
		Analytics.logEvent("cool_result_scr_back");
		activity.proceed();
	}
}
