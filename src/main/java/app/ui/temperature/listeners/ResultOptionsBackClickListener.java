package app.ui.temperature.listeners;

import android.view.View;

import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class ResultOptionsBackClickListener implements View.OnClickListener {
	public final TemperatureResultOptionsActivity activity;

	public ResultOptionsBackClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		f.a.p.a.G("cool_resultopt_scr_back");
		activity.goToMainMenu();
	}
}
