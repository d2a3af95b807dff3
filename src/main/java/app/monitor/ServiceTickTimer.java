package app.monitor;

import android.os.CountDownTimer;

import java.util.List;

import mobile.expert.app.services.BatteryTempService;

public class ServiceTickTimer extends CountDownTimer {
    public final BatteryTempService service;

    public ServiceTickTimer(BatteryTempService container, long time, long interval) {
        super(time, interval);
        service = container;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        List<String> paths = BatteryTempService.TEMPERATURE_PATHS;
        // Stats are refreshed before the notification so that it shows this tick's values.
        service.refreshStats();
        service.refreshNotification();
    }

    /**
     * Nothing runs at the end; ticks simply stop once the total time has passed.
     */
    @Override
    public void onFinish() {
    }
}
