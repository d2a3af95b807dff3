package app.ui.temperature.listeners;

import android.view.View;

import mobile.expert.app.ui.temperature.TemperatureResultActivity;

public final class ResultBackClickListener implements View.OnClickListener {
	public final TemperatureResultActivity activity;

	public ResultBackClickListener(TemperatureResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Back follows the same proceed path as the result button. Only the string passed to G
		// differs.
		f.a.p.a.G("cool_result_scr_back");
		activity.proceed();
	}
}
