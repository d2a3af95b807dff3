/*
 * Countdown timer that asks the battery service, on each tick, to refresh its statistics and then
 * its notification. The finish callback is empty, so the periodic work simply stops when the
 * countdown runs out.
 */
package app.monitor;

import android.os.CountDownTimer;

import mobile.expert.app.services.BatteryTempService;

public class ServiceTickTimer extends CountDownTimer {
    public final BatteryTempService service;

    public ServiceTickTimer(BatteryTempService service, long time, long interval) {
        super(time, interval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        service.refreshStats();
        service.refreshNotification();
    }

    @Override
    public void onFinish() {
    }
}
