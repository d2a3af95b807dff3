/*
 * Runs the splash hand-off: q logs a session event, starts BatteryTempService, and uses a stored
 * boolean to tell a first launch from later ones. It then opens StartLikeProActivity when s()
 * returns true. Otherwise, unless the activity is already destroyed, it starts MainActivity in a
 * fresh task. On that path it reads the extras of the intent that launched the splash, logs
 * analytics events for them, forwards the type extra, and turns fast_optimization_type into static
 * flags on Analytics.
 */
package mobile.expert.app.ui.splash;

import common.core.util.Analytics;

import android.content.Intent;

import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;
import com.zipoapps.premiumhelper.ui.startlikepro.StartLikeProActivity;

import e.f.d.z.a0;

import kotlin.Unit;

import app.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import mobile.expert.app.MainActivity;
import mobile.expert.app.services.BatteryTempService;

public class SplashActivity extends PHSplashActivity {
    /**
     * Reused across calls: the go_toolbar event is logged with this same map, with type set to
     * green.
     */
    public final Map<String, Object> eventParams = new HashMap<>();
    @Override
    public void q(a0<Unit> callback) {

        AppPreferences appPrefs = new AppPreferences(this);
        Analytics.logEvent("app_session");

        try
        {
            // A failure to start the service is printed and swallowed, so the launch flow below
            // continues either way.
            Intent serviceIntent = new Intent(getApplicationContext(), BatteryTempService.class);
            startService(serviceIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Read once, before it is written, so notFirstLaunch keeps the old value for the rest of
        // the method: false on the first run, when the flag is absent.
        boolean notFirstLaunch = appPrefs.sharedPreferences.getBoolean("BOOLEAN_IS_NOT_FIRST_LAUNCH", false);

        if (!notFirstLaunch) {
            // commit writes synchronously, and the flag is stored in its own commit before
            // first_launch_time gets a second one.
            appPrefs.editor.putBoolean("BOOLEAN_IS_NOT_FIRST_LAUNCH", true);
            appPrefs.editor.commit();
        }

        if (!notFirstLaunch) {
            Analytics.logEvent("install_app");
            // Stored only on the first launch, so later launches never overwrite the recorded
            // time.
            long currentTime = System.currentTimeMillis();
            appPrefs.editor.putLong("first_launch_time", currentTime);
            appPrefs.editor.commit();
        } else {
            Analytics.logEvent("start_app");
        }

        // The StartLikeProActivity branch forwards none of the incoming extras and skips the
        // isDestroyed check.
        if (s()) {
            startActivity(new Intent(SplashActivity.this, StartLikeProActivity.class));
        } else {
            if (!SplashActivity.this.isDestroyed()) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a new task, so
                // back navigation does not return to the splash.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                boolean isToolbar = getIntent().getBooleanExtra("toolbar_notification_type", false);

                // Defaults to 0 when the extra is absent, which the type > 0 check below treats as
                // no type to forward.
                int type = getIntent().getIntExtra("type", 0);
                if (isToolbar) {
                    eventParams.put("type", "green");
                    Analytics.logEvent("go_toolbar", eventParams);


                    switch (type) {
                        case 1:
                            Analytics.logEvent("toolbar_boost");
                            break;
                        case 2:
                            Analytics.logEvent("toolbar_battery");
                            break;
                        case 6:
                            Analytics.logEvent("clean_toolbar");
                            break;
                        case 3:
                            Analytics.logEvent("toolbar_cooling");
                            break;
                        case 4:
                            Analytics.logEvent("toolbar_apps");
                            break;

                    }
                }

                if (type > 0) {
                    intent.putExtra("type", type);
                    // The type is forwarded as received, except 21: it logs go_push_trash and
                    // replaces the extra with 6, so MainActivity sees 6.
                    switch (type) {
                        case 2:
                            Analytics.logEvent("go_push_battery");
                            break;
                        case 6:
                            Analytics.logEvent("clean_toolbar");
                            break;
                        case 21:
                            Analytics.logEvent("go_push_trash");
                            intent.putExtra("type", 6);
                            break;
                        case 3:
                            Analytics.logEvent("go_push_cpu");
                            break;
                        case 44:
                            Analytics.logEvent("go_push_ram");
                            break;
                    }
                }
                // Only logs: the event extra is not copied into the MainActivity intent.
                String event = getIntent().getStringExtra("event");

                if (event != null) {
                    switch (event) {

                        case "push_to_out_charge":
                            Analytics.logEvent("push_to_out_charge");
                            break;
                        case "push_to_boost":
                            Analytics.logEvent("go_push_ram");
                            break;
                        case "push_to_manager":
                            Analytics.logEvent("push_to_manager");
                            break;
                    }
                }

                // Sets static flags on Analytics instead of adding an extra, so the choice travels
                // only through that shared state; an unknown value sets nothing.
                String param = getIntent().getStringExtra("fast_optimization_type");
                if (param != null) {

                    switch (param) {
                        case "fast_temperature_optimization_extra": {
                            Analytics.fromCoolCpuGuide = true;
                            break;
                        }
                        case "fast_battery_ultra_optimization_extra": {
                            Analytics.pendingUltraMode = true;
                            break;
                        }
                        case "fast_battery_extreme_optimization_extra": {
                            Analytics.pendingExtremeMode = true;
                            break;
                        }
                        case "fast_rocket_optimization_extra": {
                            Analytics.fromOptimizeGuide = true;
                            break;
                        }
                    }

                }

                // Reached only when the activity is not destroyed; otherwise this branch starts
                // nothing.
                startActivity(intent);
            }

        }
    }
}
