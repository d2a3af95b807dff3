/*
 * Handles the clean guide tap. It logs the event, then restarts MainActivity in a cleared new task
 * with optimization_click set to 7, and closes this options screen. It matches the app manager
 * guide apart from the event name and extra value.
 */
package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class CleanGuideClickListener implements View.OnClickListener {

	public final TemperatureResultOptionsActivity activity;

	public CleanGuideClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Analytics.logEvent("clean_guide");
		Intent intent = new Intent(activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("optimization_click", 7);
		activity.startActivity(intent);
		activity.finish();
	}

}
