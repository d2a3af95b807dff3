package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class OptimizeGuideClickListener implements View.OnClickListener {
	public final TemperatureResultOptionsActivity activity;

	public OptimizeGuideClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Analytics.logEvent("optimize_guide");

		Intent intent = new Intent(activity, OptimizationScanningActivity.class);

		// fromOptimizeGuide is set before the launch. The result comes back tagged with request
		// code 121, and this activity stays open.
		Analytics.fromOptimizeGuide = true;
		activity.startActivityForResult(intent, 121);
	}
}
