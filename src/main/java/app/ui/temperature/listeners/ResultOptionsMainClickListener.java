package app.ui.temperature.listeners;

import android.view.View;

import mobile.expert.app.ui.temperature.TemperatureResultOptionsActivity;

public final class ResultOptionsMainClickListener implements View.OnClickListener {
	public final TemperatureResultOptionsActivity activity;

	public ResultOptionsMainClickListener(TemperatureResultOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		f.a.p.a.G("cool_result_gomain");
		// This shares goToMainMenu with the options back control. Only the string passed to G
		// differs.
		activity.goToMainMenu();
	}
}
