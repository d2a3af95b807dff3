/*
 * Handles the app manager guide tap. It logs the event, then starts MainActivity in a fresh task
 * with optimization_click set to 4, and finishes this options screen.
 */
package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class AppManagerGuideClickListener implements View.OnClickListener {

	public final TemperatureResultOptionsActivity activity;

	public AppManagerGuideClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Analytics.logEvent("app_manager_guide");
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("optimization_click", 4);
		// NEW_TASK with CLEAR_TASK discards the existing task, so MainActivity becomes its only
		// activity. finish then closes this screen as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		activity.startActivity(intent);
		activity.finish();
	}

}
