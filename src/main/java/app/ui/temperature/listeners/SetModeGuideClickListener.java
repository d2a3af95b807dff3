/*
 * Handles the set-mode guide tap. It logs the event, raises Analytics.pendingUltraMode, then
 * restarts MainActivity in a cleared new task with optimization_click set to 2, and closes this
 * options screen.
 */
package app.ui.temperature.listeners;

import common.core.util.Analytics;

import android.content.Intent;
import android.view.View;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class SetModeGuideClickListener implements View.OnClickListener {
	public final TemperatureResultOptionsActivity activity;

	public SetModeGuideClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Analytics.logEvent("set_mode_guide");
		// Only this guide sets pendingUltraMode. The clean and app manager guides leave it untouched.
		Analytics.pendingUltraMode = true;
		Intent intent = new Intent(activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("optimization_click", 2);
		activity.startActivity(intent);
		activity.finish();
	}

}
