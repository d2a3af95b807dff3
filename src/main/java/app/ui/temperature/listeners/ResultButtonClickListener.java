package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.view.View;

import mobile.expert.app.ui.temperature.TemperatureResultActivity;

public final class ResultButtonClickListener implements View.OnClickListener {
	public final TemperatureResultActivity activity;

	public ResultButtonClickListener(TemperatureResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// This is the same proceed path as the back control, with a different logged event.
		Analytics.logEvent("cool_result_button");
		activity.proceed();
	}
}
