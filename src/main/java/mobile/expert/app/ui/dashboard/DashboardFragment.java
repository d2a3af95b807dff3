/*
 * Shows battery readings on a dashboard screen and lets the user pick one of three power modes. A
 * broadcast receiver registered in onViewCreated fills in technology, voltage, temperature,
 * capacity and an estimated remaining time from battery broadcasts. A three-second countdown
 * started in onResume recomputes that estimate from the current screen brightness. Picking a mode
 * needs the write-settings permission: with it, applyMode records the mode and launches
 * DashboardBrightnessActivity; without it, the mode is saved, a permission dialog leads to the
 * system settings screen, and onActivityResult reapplies the saved mode on return. EventBus, the
 * receiver and the timers are each registered and released in paired lifecycle callbacks.
 */
package mobile.expert.app.ui.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;

import app.AppPreferences;
import app.ui.base.BaseLayoutFragment;
import app.ui.permission.PermissionDialog;
import app.ui.permission.PermissionDialog.PermissionDialogListener;
import app.ui.permission.PermissionDialogHelper;
import app.dashboard.ExtremeModeClickListener;
import app.dashboard.UltraModeClickListener;
import app.dashboard.NormalModeClickListener;
import app.dashboard.DashboardStartListener;
import app.util.PermissionHelper;
import j.a.a.data.AppPair;
import j.a.a.model.boost.MemoryStat;
import common.core.util.Analytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;

public class DashboardFragment extends BaseLayoutFragment implements PermissionDialogListener {
    /**
     * Created in onViewCreated and cancelled in onDestroyView, so it lives only as long as the
     * view.
     */
    public Timer timer;
    public TextView typeText;
    public TextView capacityText;
    public LinearLayout highButton;
    public LinearLayout midButton;
    public LinearLayout lowButton;
    public TextView temperatureText;
    public TextView voltText;
    public TextView activeTimeText;
    public RelativeLayout smartOptimizeButton;
    public TextView batteryPercentText;
    /**
     * Request code for DashboardBrightnessActivity; it must differ from 2, which marks a return
     * from the write-settings screen.
     */
    public int brightnessRequestCode = 122;
    /**
     * Written by the three set*Mode methods and read by applyMode; values outside 0 to 2 make
     * applyMode do nothing.
     */
    public int batteryMode = 0; // 0-normal 1-ultra 2-extreme

    /**
     * 82800000 ms is 23 hours; the estimate takes one hundredth of it (828000 ms) per battery
     * percent before scaling.
     */
    public long maxDurationMillis = 82800000L;

    public AppPreferences prefs;

    /**
     * Created anew in every onResume and cancelled in onPause.
     */
    public CountDownTimer countDownTimer;

    /**
     * Last value read from the system brightness setting, kept for the brightnessFactor
     * calculation.
     */
    public int brightness;

    /**
     * Multiplier on the time estimate: for settings 0 to 255 it runs from 1.5 at zero down to 1.0
     * at 255.
     */
    public double brightnessFactor = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the view exists and is undone in onDestroyView, so onEvent
        // can arrive only while the view is alive.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.logEvent("Banner_Bottom");
        Analytics.logEvent("battery_screen");

        // The cast requires the host activity to be MainActivity.
        try {
            ((MainActivity)requireActivity()).setToolbarTitle(R.string.dashboard_tv_boost);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        prefs = new AppPreferences(requireContext());
        timer = new Timer();
        typeText = view.findViewById(R.id.tv_type);
        capacityText = view.findViewById(R.id.tv_capacity);
        highButton = view.findViewById(R.id.button_high);
        midButton = view.findViewById(R.id.button_mid);
        lowButton = view.findViewById(R.id.button_low);
        temperatureText = view.findViewById(R.id.tv_temperature);
        voltText = view.findViewById(R.id.tv_volt);
        activeTimeText = view.findViewById(R.id.title_dashboard_time_active);

        smartOptimizeButton = view.findViewById(R.id.btn_dashboard_smart_optimiz);
        batteryPercentText = view.findViewById(R.id.txtBatteryPercent);
        ImageView batteryIcon = view.findViewById(R.id.ivBatteryPercent);

        // Shows the last stored level at once, before the first battery broadcast arrives; the
        // receiver overwrites the same static value later.
        batteryPercentText.setText(BatteryTempReceiver.batteryLevel + "%");
        // Three tiers: up to 19 (including -1 when no reading was stored), 20 to 49, and 50 to
        // 100; a level above 100 matches none and keeps the layout's defaults.
        if (BatteryTempReceiver.batteryLevel <= 19) {
            batteryPercentText.setTextColor(Color.parseColor("#FFEA4543"));
            batteryIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_battery_percent_red));
        } else if (BatteryTempReceiver.batteryLevel >= 20 && BatteryTempReceiver.batteryLevel <= 49) {
            batteryPercentText.setTextColor(Color.parseColor("#FFF1C40F"));
            batteryIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_battery_percent_yellow));
        } else if (BatteryTempReceiver.batteryLevel >= 50 && BatteryTempReceiver.batteryLevel <= 100) {
            batteryPercentText.setTextColor(Color.parseColor("#05CF86"));
            batteryIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_battery_percent_green));
        }

        prefs.editor.putBoolean("cleaner_show_dialog_after_fragment", true);
        prefs.editor.commit();

        // A zero reading, which is also the fallback when the setting is missing, is not saved, so
        // an earlier stored value survives.
        if (getScreenBrightness() != 0) {
            prefs.editor.putString("brightness", String.valueOf(getScreenBrightness()));
            prefs.editor.commit();

            getScreenBrightness();
        }

        // Each pending flag is cleared before its mode runs, so a request set elsewhere is applied
        // once only, even if the view is rebuilt.
        if(Analytics.pendingNormalMode) {
            Analytics.pendingNormalMode = false;
            setNormalMode();
        }
        highButton.setOnClickListener(new NormalModeClickListener(this));

        if(Analytics.pendingUltraMode) {
            Analytics.pendingUltraMode = false;
            setUltraMode();
        }
        midButton.setOnClickListener(new UltraModeClickListener(this));

        if(Analytics.pendingExtremeMode) {
            Analytics.pendingExtremeMode = false;
            setExtremeMode();
        }
        lowButton.setOnClickListener(new ExtremeModeClickListener(this));

        smartOptimizeButton.setVisibility(View.VISIBLE);
        // Goes to the smart-optimize destination through the navigation graph that holds this
        // fragment.
        smartOptimizeButton.setOnClickListener(view1 -> {
            Analytics.logEvent("smart_optimize");
            Navigation.findNavController(view1).navigate(R.id.navigation_battery_smart_optimize, null, null);
        });

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

            // Registered here and unregistered in onDestroyView; a sticky ACTION_BATTERY_CHANGED
            // is delivered right away, so the readings fill in without waiting for a change.
            requireActivity().registerReceiver(batteryReceiver, filter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Analytics
        try {
            Analytics.logEvent("Battery", new HashMap<String, Object>() {{
                put("screen_name", "Battery");
                put("screen_class", "DashboardFragment");
            }});
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases, in reverse, the timer, EventBus and receiver set up in onCreateView and
        // onViewCreated, before the base class tears the view down.
        timer.cancel();
        EventBus.getDefault().unregister(this);

        try {
            requireActivity().unregisterReceiver(batteryReceiver);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        // Same layout that onCreateView inflates directly.
        return R.layout.fragment_dashboard;
    }

    /**
     * Same flow for all three modes: with write-settings permission the mode applies at once;
     * otherwise it is saved under "save_dashboard_mode" so onActivityResult can reapply it after
     * the user grants the permission.
     */
    public final void setNormalMode() {
        Analytics.logEvent("normal_mode");
        batteryMode = 0;
        if(Settings.System.canWrite(getContext())) {
            applyMode();
        } else {
            prefs.editor.putInt("save_dashboard_mode", batteryMode);
            prefs.editor.commit();
            showBoostDialog();
        }
    }

    public final void setUltraMode() {
        Analytics.logEvent("ultra_mode");
        batteryMode = 1;
        if(Settings.System.canWrite(getContext())) {
            applyMode();
        } else {
            prefs.editor.putInt("save_dashboard_mode", batteryMode);
            prefs.editor.commit();
            showBoostDialog();
        }
    }

    public final void setExtremeMode() {
        Analytics.logEvent("extreme_mode");
        batteryMode = 2;
        if(Settings.System.canWrite(getContext())) {
            applyMode();
        } else {
            prefs.editor.putInt("save_dashboard_mode", batteryMode);
            prefs.editor.commit();
            showBoostDialog();
        }
    }

    public final void applyMode() {
        // A fresh local AppPreferences stands in for the field here, so this works even when
        // called before onViewCreated has set the field.
        AppPreferences prefs = new AppPreferences(getContext());
        switch (batteryMode) {
            case 0:
                prefs.editor.putString("selected_battery_mode", "normal");
                prefs.editor.commit();
                // The brightness passed on is the base value scaled for the device, for example 70
                // becomes 2800 on an extended-range device and 140 otherwise.
                openBrightnessActivity(scaleForDevice(70), 0);
                break;
            case 1:
                prefs.editor.putString("selected_battery_mode", "ultra");
                prefs.editor.commit();
                openBrightnessActivity(scaleForDevice(50), 1);
                break;
            case 2:
                prefs.editor.putString("selected_battery_mode", "extreme");
                prefs.editor.commit();
                openBrightnessActivity(scaleForDevice(10), 2);
                break;
            default:
                break;
        }
    }

    /**
     * Multiplies by 40 on devices that Analytics reports as using the extended brightness range
     * and by 2 elsewhere; the bases 70, 50 and 10 give 2800, 2000 and 400, or 140, 100 and 20.
     */
    public final int scaleForDevice(int base) {
        return Analytics.usesExtendedBrightnessRange(requireContext()) ? base * 40 : base * 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from DashboardBrightnessActivity only replaces the time text with
        // the calculating message; the next broadcast or countdown writes a new estimate.
        if (requestCode == brightnessRequestCode && resultCode == Activity.RESULT_OK) {
            activeTimeText.setText(getString(R.string.dashboard_calculate_time));
        }

        // 2 is the request code of the write-settings permission screen
        if (requestCode == 2) {
            // The user may come back without granting, in which case nothing is applied and the
            // saved mode stays for a later attempt.
            if(Settings.System.canWrite(getContext())) {
                if(prefs != null) {
                    // Falls back to normal mode (0) when nothing was saved; if prefs is still
                    // null, the current batteryMode is used.
                    batteryMode = prefs.preferences.getInt("save_dashboard_mode", 0);
                }
                applyMode();
            }
        }
    }

    /**
     * Runs on the main thread for each registered battery or power broadcast and writes straight
     * into the views bound in onViewCreated.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @SuppressLint("DefaultLocale")
        public void onReceive(Context arg0, Intent intent) {
            // The power connect and disconnect broadcasts carry no battery extras, so the readings
            // then come from the sticky battery broadcast.
            if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Passing a null receiver only returns the current sticky battery intent and
                // registers nothing.
                intent = requireActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            String tech;
            if (intent.getExtras() != null) {
                tech = intent.getExtras().getString("technology");
                // An empty technology string leaves the previous text in place.
                if (!"".equals(tech)) {
                    typeText.setText(" " + tech);
                }
            }

            int volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // Stores the level in the shared static field read by the estimate below, by
            // onViewCreated and by onEvent; it is -1 when the extra is absent.
            BatteryTempReceiver.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            if (volt > 0) {
                // The voltage extra is in millivolts, so 4123 shows as "4.1 V", formatted in the
                // default locale; a missing or zero reading shows the fixed "4.0 V".
                voltText.setText(String.format("%.1f", (double) volt / 1000.0) + " V");
            } else {
                voltText.setText("4.0 V");
            }
            // Fahrenheit is chosen only when the default locale is exactly en_US, es_BZ or en_PW,
            // since Locale.equals also compares script and variant.
            boolean isFahrenheit = Locale.US.equals(Locale.getDefault()) || new Locale("es", "BZ").equals(Locale.getDefault()) || new Locale("en", "PW").equals(Locale.getDefault());
            BatteryTempReceiver.initTemperature(isFahrenheit, requireContext());
            if (isFahrenheit) {
                // Converts the stored temperature as Celsius: 30 gives 30 * 9 / 5 + 32 = 86 F.
                int batteryFahrenheit = Math.round((BatteryTempReceiver.batteryTemperature * 9) / 5 + 32);
                temperatureText.setText(batteryFahrenheit + " F");
            } else {
                temperatureText.setText(Math.round(BatteryTempReceiver.batteryTemperature) + " °C");

            }

            // The colour thresholds test the stored value, not the converted one; 31 and above is
            // the top tier unless isArtificiallyCooled says otherwise, and in that case it falls
            // through to the lowest tier.
            if (BatteryTempReceiver.batteryTemperature >= 31 && !BatteryTempReceiver.isArtificiallyCooled(getContext())) {
                temperatureText.setTextColor(Color.parseColor("#FFEA4543"));
            } else if(BatteryTempReceiver.batteryTemperature >= 26 && BatteryTempReceiver.batteryTemperature < 31) {
                temperatureText.setTextColor(Color.parseColor("#FFF1C40F"));
            } else {
                temperatureText.setTextColor(Color.parseColor("#05CF86"));
            }

            // readBatteryCapacity returns 0 when the lookup fails, and then the percentage is
            // shown in place of mAh.
            if(readBatteryCapacity(getContext()) > 0) {
                capacityText.setText(Math.round(readBatteryCapacity(getContext())) + " mAh");
            } else {
                capacityText.setText(BatteryTempReceiver.batteryLevel + "%");
            }

            brightness = getScreenBrightness();

            // Settings above 255 use the other scale: 2000 gives 2000 / 10 / 40 = 5, so the factor
            // is 1 + (100 - 5) / 2 * 0.01 = 1.475; within 0 to 255, 128 gives 1 + (100 - 50.2) / 2
            // * 0.01, about 1.249.
            if(brightness <= 255) {
                brightnessFactor = (1 + ((((float) 100 - ((float) brightness / (float) 2.55)) / (float) 2) * 0.01));
            } else {
               brightnessFactor = (1 + ((((float) 100 - ((float) (((float) brightness / (float) 10) / (float) 40))) / (float) 2) * 0.01));
                try {
                    brightnessFactor = (1 + ((((float) 100 - ((float) (((float) brightness / (float) 10) / (float) 40))) / (float) 2) * 0.01));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each SDK band has its own pair of multipliers. For example on SDK 29 or higher at
            // 50% with a factor of 1: 828000 * 50 * 1.5 * 1 * 0.37 = 22977000 ms, which formats as
            // 06 hours and 22 minutes.
            if(Build.VERSION.SDK_INT <= 23) {
                activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.1 * brightnessFactor * 0.34))));
            } else if (Build.VERSION.SDK_INT <= 24) {
                activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.2 * brightnessFactor * 0.35))));
            } else if (Build.VERSION.SDK_INT <= 26) {
                activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.3 * brightnessFactor * 0.36))));
            } else if (Build.VERSION.SDK_INT <= 28) {
                activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.4 * brightnessFactor * 0.37))));
            } else if (Build.VERSION.SDK_INT >= 29) {
                activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.5 * brightnessFactor * 0.37))));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.menuButton != null) {
                // While this fragment is resumed, the activity's menu button shows a back arrow
                // and its clicks go to DashboardStartListener.
                mainActivity.menuButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_back_arrow));
                mainActivity.menuButton.setOnClickListener(new DashboardStartListener(DashboardFragment.this));
            }
        }

        // Three seconds with one-second ticks; only onFinish does any work, recomputing the
        // estimate once after the screen has settled.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                brightness = getScreenBrightness();

                if(brightness <= 255) {
                    brightnessFactor = (1 + ((((float) 100 - ((float) brightness / (float) 2.55)) / (float) 2) * 0.01));
                } else {
                    try {
                        // Unlike the receiver, a setting of 3500 or more pins the factor to 1
                        // here, so the two paths can give different estimates at high brightness.
                        brightnessFactor = brightness >= 3500 ? 1 : (1 + ((((float) 100 - ((float) (((float) brightness / (float) 10) / (float) 40))) / (float) 2) * 0.01));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same SDK bands and multipliers as in the receiver, with the final else covering
                // SDK 29 and above.
                if(Build.VERSION.SDK_INT <= 23) {
                    activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.1 * brightnessFactor * 0.34))));
                } else if (Build.VERSION.SDK_INT <= 24) {
                    activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.2 * brightnessFactor * 0.35))));
                } else if (Build.VERSION.SDK_INT <= 26) {
                    activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.3 * brightnessFactor * 0.36))));
                } else if (Build.VERSION.SDK_INT <= 28) {
                    activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.4 * brightnessFactor * 0.37))));
                } else {
                    activeTimeText.setText(formatDuration(DashboardFragment.this, Math.round((((float) (maxDurationMillis / 100)) * (BatteryTempReceiver.batteryLevel) * 1.5 * brightnessFactor * 0.37))));
                }
            }

        }.start();
    }

    public final int getScreenBrightness() {
        // Returns 0 when the setting is missing, which onViewCreated treats as no reading.
        return Settings.System.getInt(requireContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    @SuppressLint("PrivateApi")
    public double readBatteryCapacity(Context context) {
        double batteryCapacity = 0;
        try {
            // Reaches the platform's internal PowerProfile by reflection; any failure, such as a
            // missing class or method, is caught and leaves the result at 0.
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            batteryCapacity = (double) Class.forName(
                    "com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return batteryCapacity;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the pending onFinish so it cannot write to the view after the fragment leaves the
        // foreground.
        countDownTimer.cancel();
    }

    public static String formatDuration(DashboardFragment fragment, long duration) {
        // Splits the duration into whole hours and the leftover minutes, each padded to two
        // digits: 22977000 ms gives 6 hours and 382 - 360 = 22 minutes; a figure of 100 hours or
        // more prints with more digits.
        return String.format("%02d " + fragment.getString(R.string.dashboard_h) + " %02d " + fragment.getString(R.string.dashboard_m), TimeUnit.MILLISECONDS.toHours(duration), TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)));
    }

    public final void openBrightnessActivity(int brightnessLevel, int brightnessMode) {
        // Records the current time in milliseconds under "battery_menu_notification" before every
        // brightness launch.
        prefs.editor.putLong("battery_menu_notification", System.currentTimeMillis());
        prefs.editor.commit();

        Intent intent = new Intent(getContext(), DashboardBrightnessActivity.class);
        intent.putExtra("brightness", brightnessLevel);
        intent.putExtra("type", brightnessMode);
        // The result returns to onActivityResult under brightnessRequestCode.
        startActivityForResult(intent, brightnessRequestCode);
    }

    public void showBoostDialog() {
        PermissionDialog permissionDialog = PermissionDialog.newInstance(getString(R.string.dashboard_tv_boost), "Fragment");
        // Not cancelable, so the user has to answer through the listener callbacks; the target
        // fragment routes those callbacks back to this fragment.
        permissionDialog.setCancelable(false);
        permissionDialog.setTargetFragment(this, 0);
        permissionDialog.show(getParentFragmentManager(), null);
    }

    @Subscribe
    public void onEvent(AppPair memoryInfo) {
        // Takes the new battery level from second.size. When second.selected is set, the text
        // shows the recharge message; otherwise the calculating message appears only when
        // first.size is below second.size, and in any other case the text stays as it is.
        MemoryStat mem1 = memoryInfo.first;
        MemoryStat mem2 = memoryInfo.second;
        BatteryTempReceiver.batteryLevel = (int) mem2.size;
        if (mem2.selected) {
            activeTimeText.setText(getString(R.string.dashboard_recharge));
        } else {
            if (mem1.size < mem2.size) {

                activeTimeText.setText(getString(R.string.dashboard_calculate_time));
            }
        }
    }

    @Override
    public void onAllow(int reqId) {
        // Only request id 2 opens the system write-settings screen for this package, using the
        // same request code that onActivityResult checks.
        if (reqId == 2) {
            PermissionHelper.stopBackgroundTask();
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + requireContext().getPackageName()));
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onPermissionCancel() {
        // Cancelling hands this fragment to PermissionDialogHelper.register; the saved mode is
        // kept and is not applied.
        PermissionDialogHelper.register(this);
    }

    @Override
    public void onClose() {}
}
