/*
 * Countdown timer that periodically samples device temperature for the battery service and raises
 * an overheat alert. Each tick does work only once the service reports that the cooling interval
 * has passed since the stored "cooling" timestamp. It first reads the battery temperature from the
 * sticky ACTION_BATTERY_CHANGED broadcast. If that gives zero or less, it uses the first readable
 * thermal file from the service's path list. A battery reading is posted on the EventBus as a
 * ScaleConfig; battery readings alert at 30 degrees and the thermal fallback alerts at 40.
 */
package app.monitor;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.CountDownTimer;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.greenrobot.eventbus.EventBus;
import j.a.a.data.ScaleConfig;
import mobile.expert.app.services.BatteryTempService;

public class TemperatureTimer extends CountDownTimer {

    public final BatteryTempService service;

    public TemperatureTimer(BatteryTempService service, long time, long interval) {
        super(time, interval);
        this.service = service;
    }

    // Reads the first readable thermal file; values in millidegrees are scaled to degrees
    private int readThermalTemperature() {
        // Stays 0 when no path yields a line, and the caller treats 0 as below the alert
        // threshold.
        int t = 0;
        for (String path : BatteryTempService.TEMPERATURE_PATHS) {
            int parsed;
            try (RandomAccessFile reader = new RandomAccessFile(path, "r")) {
                String line = reader.readLine();
                if (line == null) {
                    continue;
                }
                parsed = Integer.parseInt(line);
                // Example: a file holding 45000 gives 45, while a file holding 45 stays 45.
                if (parsed >= 1000) {
                    parsed = parsed / 1000;
                }
            } catch (IOException e) {
                // A missing or unreadable file moves the loop on to the next path.
                e.printStackTrace();
                continue;
            }
            t = parsed;
            break;
        }
        return t;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (service.isIntervalElapsed(service.prefs.getLong("cooling"), BatteryTempService.COOLING_INTERVAL)) {
            Intent batteryStatus = service.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31 after integer
            // division; a null sticky intent gives 0.
            int t = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10 : 0;

            if (t <= 0) {
                // Battery reported no temperature, fall back to the thermal files
                if (readThermalTemperature() >= 40.0F) {
                    service.showOverheatAlert(service);
                }
                return;
            }

            float temp = t;
            // Posted before the threshold check, so subscribers receive every positive battery
            // reading, not only the hot ones.
            EventBus.getDefault().post(new ScaleConfig(temp));
            if (temp >= 30.0F) {
                service.showOverheatAlert(service);
            }
        }
    }

    @Override
    public void onFinish() {

    }
}
