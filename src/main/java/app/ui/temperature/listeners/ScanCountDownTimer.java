/*
 * A countdown timer that ends the temperature scanning screen. onTick does nothing. On finish, it
 * requests usage-stats access, opens the result screen and finishes the scanning activity.
 * Duration and interval come from the constructor.
 */
package app.ui.temperature.listeners;

import android.content.Intent;
import android.os.CountDownTimer;

import app.util.PermissionHelper;

import mobile.expert.app.ui.temperature.TemperatureResultActivity;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

public class ScanCountDownTimer extends CountDownTimer {
	public final TemperatureScanningActivity activity;

	public ScanCountDownTimer(TemperatureScanningActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		// The usage-stats request is made before the result screen starts and the scanning
		// activity finishes.
		PermissionHelper.requestUsageStats(activity);
		activity.startActivity(new Intent(activity, TemperatureResultActivity.class));
		activity.finish();
	}
}
