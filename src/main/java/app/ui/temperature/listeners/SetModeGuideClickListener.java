package app.ui.temperature.listeners;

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
		f.a.p.a.G("set_mode_guide");
		// Only this guide sets e_4. The clean and app manager guides leave it untouched.
		f.a.p.a.e_4 = true;
		Intent intent = new Intent(activity, MainActivity.class);
		// Clearing the task leaves MainActivity as the only activity. This guide passes
		// optimization_click 2.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("optimization_click", 2);
		activity.startActivity(intent);
		activity.finish();
	}

}
