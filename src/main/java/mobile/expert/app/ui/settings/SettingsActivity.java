/*
 * Shows a settings screen whose switches mirror the device's GPS, Wi‑Fi, mobile data, Bluetooth
 * and ringer state, along with a label for the screen-off timeout. onCreate looks up the system
 * services and views, gives each control a listener object built with this activity, and registers
 * a connectivity receiver. onResume and every connectivity broadcast call syncSwitches, which
 * redraws the controls from current system state. The receiver is registered in onCreate and
 * unregistered in onDestroy, so those two calls must stay paired.
 */
package mobile.expert.app.ui.settings;

import common.core.util.Analytics;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.permissions.PermissionRequester;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import app.ui.settings.listeners.BackPressListener;
import app.ui.settings.listeners.BluetoothToggleListener;
import app.ui.settings.listeners.ScreenTimeoutCycleListener;
import app.ui.settings.listeners.DataRoamingListener;
import app.ui.settings.listeners.LocationSettingsListener;
import app.ui.settings.listeners.PremiumOfferListener;
import app.ui.settings.listeners.RingerModeListener;
import app.ui.settings.listeners.WifiToggleListener;
import app.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.R;

public class SettingsActivity extends AppCompatActivity
{
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public BluetoothAdapter bluetoothAdapter;
    public AudioManager audioManager;
    public LocationManager locationManager;
    public NotificationManager notificationManager;
    public Toolbar toolbar;
    public PermissionRequester permissionRequester;

    public ImageView menuButton;
    public SwitchCompat wifiSwitch;
    public SwitchCompat mobileSwitch;
    public SwitchCompat bluetoothSwitch;
    public SwitchCompat gpsSwitch;
    public SwitchCompat muteSwitch;
    public ConstraintLayout lockLayout;
    public TextView lockTimeText;

    /**
     * Last screen-off timeout in milliseconds read by syncSwitches; it stays 0 until a read
     * succeeds.
     */
    public int screenOffTimeout;
    /**
     * Passed to applyMute from onActivityResult; nothing in this class assigns it, so it holds
     * false unless it is set elsewhere.
     */
    public boolean muted;

    /**
     * Timeout choices in milliseconds, filled in ascending order in onCreate: 15 s, 30 s, then 1,
     * 2, 5, 10 and 30 min.
     */
    public List<Integer> timeoutOptions = new ArrayList<>();

    /**
     * Starts out already disposed, so the dispose call in onStop has no effect unless a live
     * subscription has replaced this value.
     */
    public Disposable disposables = Disposables.disposed();

    /**
     * Found inside the toolbar rather than the content root; onResume shows or hides it.
     */
    public View adsView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        permissionRequester = new PermissionRequester(this, Manifest.permission.BLUETOOTH_CONNECT);

        Analytics.logEvent("settings_screen");

        // The list belongs to this activity instance and starts empty, so it is filled without
        // being cleared first.
        timeoutOptions.add(15000);
        timeoutOptions.add(30000);
        timeoutOptions.add(60000);
        timeoutOptions.add(120000);
        timeoutOptions.add(300000);
        timeoutOptions.add(600000);
        timeoutOptions.add(1800000);

        // The Wi‑Fi and notification managers come from the application context, and the others
        // come from the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null on devices without Bluetooth; syncSwitches checks for that before it reads the
        // adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        menuButton = findViewById(R.id.btn_menu);
        wifiSwitch = findViewById(R.id.wifi_switch);
        mobileSwitch = findViewById(R.id.mobile_switch);
        bluetoothSwitch = findViewById(R.id.bluetooth_switch);
        gpsSwitch = findViewById(R.id.gps_switch);
        muteSwitch = findViewById(R.id.mute_switch);
        lockTimeText = findViewById(R.id.lock_time);
        lockLayout = findViewById(R.id.llLock);

        toolbar = findViewById(R.id.toolbar);
        adsView = toolbar.findViewById(R.id.ll_ads);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");

        // Each control gets its own listener object constructed with this activity, which gives it
        // access to the public fields and methods.
        menuButton.setOnClickListener(new BackPressListener(this));

        wifiSwitch.setOnClickListener(new WifiToggleListener(this));

        adsView.setOnClickListener(new PremiumOfferListener(this));

        mobileSwitch.setOnClickListener(new DataRoamingListener(this));

        bluetoothSwitch.setOnClickListener(new BluetoothToggleListener(this));

        gpsSwitch.setOnClickListener(new LocationSettingsListener(this));

        lockLayout.setOnClickListener(new ScreenTimeoutCycleListener(this));

        muteSwitch.setOnClickListener(new RingerModeListener(this));

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Only the connectivity filter is registered, so the receiver redraws the switches on
        // network changes. It is removed in onDestroy.
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate, because Android throws
        // IllegalArgumentException when it unregisters a receiver that is not registered.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws every control each time the screen comes back to the foreground, because the
        // settings may have changed while it was hidden.
        syncSwitches();

        // When this boolean is true the ad view is set to GONE and takes no space in the layout;
        // when it is false the view is shown.
        boolean premiumUser = e.f.d.g_2.a_4.a().e();
        adsView.setVisibility(premiumUser ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStop()
    {
        // Disposes any subscription and makes the mute switch clickable again before the activity
        // stops.
        disposables.dispose();
        muteSwitch.setClickable(true);
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Runs before super.onBackPressed, which finishes the activity.
        PermissionHelper.requestUsageStats(this);
        super.onBackPressed();
    }

    /**
     * Reads each setting from its system service and sets the matching switch. It is called from
     * onResume and from the connectivity receiver.
     */
    public final void syncSwitches()
    {
        gpsSwitch.setChecked(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

        wifiSwitch.setChecked(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());

        boolean mobileOn = false;

        // Mobile data counts as on when any mobile-type network reports connected. The OR keeps a
        // true once one is seen, null infos are skipped, and with no mobile networks the switch
        // stays off.
        for (Network network : connectivityManager.getAllNetworks())
        {
            NetworkInfo info = connectivityManager.getNetworkInfo(network);
            if (info != null &&
                    info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                mobileOn = mobileOn | info.isConnected();
            }
        }

        mobileSwitch.setChecked(mobileOn);
        // A null adapter, meaning the device has no Bluetooth, shows as off.
        bluetoothSwitch.setChecked(bluetoothAdapter != null && bluetoothAdapter.isEnabled());

        // Only RINGER_MODE_SILENT checks the mute switch; vibrate and normal both leave it
        // unchecked.
        muteSwitch.setChecked(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);

        // getInt throws SettingNotFoundException if the key is missing. The catch only logs it, so
        // the field and the label keep their old values.
        try
        {
            screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

            showTimeoutText(screenOffTimeout);

            // When the app may write system settings and the value is at least 5000 ms, the same
            // value is written back through setScreenTimeout, which also redraws the label.
            // Smaller values are only displayed.
            if (Settings.System.canWrite(this))
            {
                if (screenOffTimeout >= 5000)
                {
                    setScreenTimeout(screenOffTimeout);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Updates the label before writing, so the new value is shown even when the write throws and
     * the exception is only logged.
     */
    public final void setScreenTimeout(int value)
    {
        showTimeoutText(value);

        try
        {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Integer.MAX_VALUE shows the 'never' string. From 60000 up the value is shown in whole
     * minutes, and below that in whole seconds. Integer division truncates before Math.round:
     * 90000 gives 90000/1000 = 90 and 90/60 = 1, so "1m", and 45000 gives "45s".
     */
    public final void showTimeoutText(int value)
    {
        if (value == Integer.MAX_VALUE)
        {
            lockTimeText.setText(R.string.settings_screen_off_timout_never);
        } else if (value >= 60000)
        {
            int minutes = Math.round((value / 1000) / 60);
            lockTimeText.setText(minutes + "m");
        } else
        {
            int seconds = Math.round(value / 1000);
            lockTimeText.setText(seconds + "s");
        }
    }

    /**
     * The ringer is forced to silent first. Then the system, notification, alarm, ring and music
     * streams are muted or unmuted together, and finally the ringer mode is set from muted.
     */
    public final void applyMute(AudioManager audioManager, boolean muted)
    {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        // Each stream is muted when muted is false and unmuted when it is true. So muted = true
        // ends with the streams unmuted and the ringer normal, and muted = false ends with them
        // muted and the ringer silent.
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, !muted);
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, !muted);
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, !muted);
        audioManager.setStreamMute(AudioManager.STREAM_RING, !muted);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, !muted);

        if (muted)
        {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else
        {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Acts only for request code 11, and only once notification policy access is granted,
        // which Android requires before the ringer can be switched into or out of silent mode. Any
        // other result is ignored.
        if (requestCode == 11 && notificationManager.isNotificationPolicyAccessGranted())
        {
            applyMute(audioManager, muted);
        }
    }

    /**
     * This field is initialized when the activity object is constructed, so it already exists when
     * onCreate registers it.
     */
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                syncSwitches();
            }
        }
    };
}
