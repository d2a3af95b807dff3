/*
 * Tracks battery temperature and level in static fields fed by battery broadcasts, and formats the
 * temperature for display. A millisecond timestamp stored as the string "artificially_cool" opens
 * a three-hour window; inside it onReceive scales the reading down and initTemperature loads a
 * stored cooled value instead. onReceive updates the statics, then broadcasts an action so a
 * foreground service can refresh. initTemperature seeds or persists the value across restarts.
 */
package mobile.expert.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import app.AppPreferences;

import lib.outline.support.generated.OutlineSupport;

public class BatteryTempReceiver extends BroadcastReceiver {

    /**
     * Whole degrees Celsius, shared by onReceive, formatTemperature and initTemperature. A value
     * of 0 means no reading yet.
     */
    public static int batteryTemperature = 0;
    public static int batteryLevel = 100;
    public static boolean artificiallyCooled = false;
    public AppPreferences prefs;
    public long artificialCoolTime = 0;

    public static String formatTemperature () {
        // Only these three locales get Fahrenheit. Every other locale falls through to Celsius
        // with the ℃ sign.
        if (!OutlineSupport.isLocale("en_US") && !OutlineSupport.isLocale("es_BZ") && !OutlineSupport.isLocale("en_PW")) {
            return Math.round(batteryTemperature) + "\u2103";
        }
        // Fahrenheit: x * 9 / 5 + 32
        return Math.round(Math.round(OutlineSupport.mulDivAdd(batteryTemperature, 9, 5, 32))) + "\u2109";
    }

    public static boolean isArtificiallyCooled(Context ctx) {
        AppPreferences prefs = new AppPreferences(ctx);
        long artificialCoolTime = 0;
        // A missing or empty timestamp leaves the time at 0, so the elapsed time is huge and the
        // method returns false. A non-numeric string makes parseLong throw.
        if (prefs.preferences.getString("artificially_cool", "").length() > 0) {
            artificialCoolTime = Long.parseLong(prefs.preferences.getString("artificially_cool", ""));
        }
        long elapsedTime = System.currentTimeMillis() - artificialCoolTime;
        // cooling stays active for three hours
        return  elapsedTime <= 10800000L;
    }

    /**
     * Gives batteryTemperature a value before any battery broadcast has arrived.
     */
    public static void initTemperature(boolean isCoolBackground, Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(AppPreferences.FILE_NAME, Context.MODE_PRIVATE);
        String artCooled = prefs.getString("artificially_cool", "");
        long artificialCooledTime = 0;
        if (artCooled.length() > 0) {
            artificialCooledTime = Long.parseLong(artCooled);
        }
        long elapsedTime = System.currentTimeMillis() - artificialCooledTime;
        if (elapsedTime <= 10800000L) {
            // Inside the cooling window the separately stored cooled value is used. It defaults to
            // 0.
            batteryTemperature = prefs.getInt("cooledTemperatureBattery", 0);
        } else {
            int readValue = prefs.getInt("temperatureBattery", 0);

            // With nothing in memory and nothing stored, the value is seeded with 27 or 32 and
            // saved, so later calls take the readValue branch.
            if (batteryTemperature == 0 && readValue == 0) {
                if (isCoolBackground) {
                    batteryTemperature = 27;
                } else {
                    batteryTemperature = 32;
                }
                prefs.edit().putInt("temperatureBattery", batteryTemperature).apply();
            } else if (batteryTemperature == 0 && readValue != 0) {
                batteryTemperature = readValue;
            } else if (batteryTemperature != 0) {
                // A value already held in memory wins and overwrites the stored one.
                prefs.edit().putInt("temperatureBattery", batteryTemperature).apply();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = new AppPreferences(context);

        // A missing level (-1) or a level of 0 leaves batteryLevel at its previous value, which
        // starts at 100.
        if (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) != -1) {
            int lvl = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            if (lvl != 0) {
                batteryLevel = lvl;
            }
        }

        if (prefs.preferences.getString("artificially_cool", "").length() > 0) {
            artificialCoolTime = Long.parseLong(prefs.preferences.getString("artificially_cool", ""));
        } else {
            artificialCoolTime = 0;
        }

        // EXTRA_TEMPERATURE is in tenths of a degree Celsius. Readings of 0 or below keep the
        // previous temperature.
        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        if (temp > 0) {
            long elapsedTime = System.currentTimeMillis() - artificialCoolTime;
            if (elapsedTime > 10800000L) {
                artificiallyCooled = false;
                // Integer division truncates, e.g. 356 becomes 35.
                batteryTemperature = temp / 10;
            } else {
                artificiallyCooled = true;
                // Inside the window the reading is multiplied by 0.09 and rounded, e.g. 356 gives
                // 32.04, which becomes 32.
                batteryTemperature = Math.round((float) temp * 0.09F);
            }
        }

        // Sent on every broadcast, even when the temperature was not updated.
        context.sendBroadcast(new Intent("ACTION_BATTERY_TEMPERATURE_FOREGROUND_SERVICE"));
    }

}
