/*
 * Shows a panel of quick controls for Wi-Fi, mobile data, Bluetooth, GPS, screen-off timeout and
 * ringer sound. Each button either changes the setting itself or opens the matching system screen.
 * checkService reads each setting's current state and recolours the buttons. It runs in onResume,
 * so coming back from a system screen refreshes the panel, and on every connectivity broadcast,
 * from a receiver that lives from onViewCreated to onDestroyView. The mute and timeout buttons
 * keep their pending state in the sound and mSystemScreenOffTimeOut fields between calls.
 */
package mobile.expert.app.ui.buttons;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.events.EventUtils;
import mobile.expert.app.ui.permissionlist.PermissionListActivity;

public class ButtonsFragment extends Fragment {


    /**
     * A blue background marks an active setting and grey an inactive one, except on the mute
     * button, where blue means the ringer is silent.
     */
    private ImageButton btnWifi, btnNetwork, btnBluetooth, btnGps, btnBrightness, btnMute;
    private TextView tvMute;
    private Button btnSettings, btnBrightnessText;
    private AudioManager audioManager;
    private WifiManager wifiManager;
    private ConnectivityManager connMgr;
    private BluetoothAdapter bluetoothAdapter;
    private LocationManager locationManager;
    private NotificationManager notificationManager;
    /**
     * Target for the next setMute call: true to unmute, false to silence. The mute button sets it
     * before permission is checked, so it lasts through the trip to the policy access screen.
     */
    private boolean sound;
    /**
     * Last known screen-off timeout in milliseconds; checkService reads it and the timeout buttons
     * advance it.
     */
    private int mSystemScreenOffTimeOut;
    private List<Integer> timeouts = new ArrayList<>();
    private Disposable disposableChecker = Disposables.empty();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buttons, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cycle of screen-off timeouts in milliseconds, from 15 seconds up to 30 minutes; the
        // timeout buttons step to the next entry and wrap back to the first.
        timeouts.add(15 * 1000);
        timeouts.add(30 * 1000);
        timeouts.add(60 * 1000);
        timeouts.add(120 * 1000);
        timeouts.add(300 * 1000);
        timeouts.add(600 * 1000);
        timeouts.add(1800 * 1000);

        ((MainActivity) getActivity()).setToolbarTitle(R.string.buttons_settings);

        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null on devices without Bluetooth; the Bluetooth handler and checkService both check for
        // that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        tvMute = view.findViewById(R.id.tv_mute);
        btnWifi = view.findViewById(R.id.btn_wifi);
        btnNetwork = view.findViewById(R.id.btn_network);
        btnBluetooth = view.findViewById(R.id.btn_bluetooth);
        btnGps = view.findViewById(R.id.btn_gps);
        btnBrightness = view.findViewById(R.id.btn_brightness);
        btnMute = view.findViewById(R.id.btn_mute);
        btnSettings = view.findViewById(R.id.btn_setting);
        btnBrightnessText = view.findViewById(R.id.btn_brightness_text);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        btnWifi.setOnClickListener((v) -> {
            EventUtils.event("wifi");
            // From Android 10 an app can no longer switch Wi-Fi itself, so the system Wi-Fi panel
            // is opened instead. Below that, the radio is flipped based on whether Wi-Fi is
            // enabled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (wifiManager.isWifiEnabled())
                    wifiManager.setWifiEnabled(false);
                else
                    wifiManager.setWifiEnabled(true);
            } else {
                final Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                startActivity(panelIntent);
            }
        });

        // Opens the data roaming settings screen; the button colour changes only when checkService
        // next runs.
        btnNetwork.setOnClickListener((v) -> {
            EventUtils.event("mobile_network");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
            startActivity(intent);
        });

        btnBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.event("bluetooth");

                if (bluetoothAdapter == null) {
                    // Device doesn't support Bluetooth
                    Toast.makeText(getActivity().getApplicationContext(), "Bluetooth Not Supported", Toast.LENGTH_SHORT).show();
                } else {
                    // Turning Bluetooth off is done here, and the button turns grey at once.
                    // Turning it on needs the system's enable request, whose result (request code
                    // 1) onActivityResult ignores, so the button updates on the next resume or
                    // connectivity broadcast.
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.disable();
                        btnBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth));
                        btnBluetooth.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
                    } else {
                        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBTIntent, 1);
                    }
                }


            }
        });

        btnGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.event("gps");
                // Location can only be switched by the user in system settings; the GPS button is
                // refreshed by checkService when the fragment resumes.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        btnBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.event("block");
                Log.d("TIME", mSystemScreenOffTimeOut + " *1");
                // With write permission the timeout moves one step. For example, 60000 is at index
                // 2, so 120000 is written. Index 6 (30 minutes), or a value not in the list, wraps
                // to 15000. The field is updated after the write by a lookup on its old value, so
                // it stores the value just written.
                if (checkPermissionWriteSettings()) {
                    if (timeouts.contains(mSystemScreenOffTimeOut) && timeouts.indexOf(mSystemScreenOffTimeOut) < 6) {
                        setScreenOffTimeOut(timeouts.get(timeouts.indexOf(mSystemScreenOffTimeOut) + 1));
                        mSystemScreenOffTimeOut = timeouts.get(timeouts.indexOf(mSystemScreenOffTimeOut) + 1);
                    } else {
                        setScreenOffTimeOut(timeouts.get(0));
                        mSystemScreenOffTimeOut = timeouts.get(0);
                    }
                } else {

                    // Without permission the user is sent to this app's page for changing system
                    // settings; the timeout stays the same until they grant it and press again.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        btnBrightnessText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same cycle as the icon button; this text button takes its place once
                // setScreenOffTimeOut has shown a timeout label.
                if (checkPermissionWriteSettings()) {
                    if (timeouts.contains(mSystemScreenOffTimeOut) && timeouts.indexOf(mSystemScreenOffTimeOut) < 6) {
                        Log.d("TIME", timeouts.indexOf(mSystemScreenOffTimeOut) + " *2-index");
                        setScreenOffTimeOut(timeouts.get(timeouts.indexOf(mSystemScreenOffTimeOut) + 1));
                        mSystemScreenOffTimeOut = timeouts.get(timeouts.indexOf(mSystemScreenOffTimeOut) + 1);
                    } else {
                        setScreenOffTimeOut(timeouts.get(0));
                        mSystemScreenOffTimeOut = timeouts.get(0);
                    }
                } else {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                Log.d("TIME", mSystemScreenOffTimeOut + " *2--");

            }
        });

        btnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.event("sound");
                // The target is the opposite of the current ringer state: any non-silent mode
                // leads to silencing, and silent leads to unmuting.
                if (checkSoundVolume(audioManager)) {
                    sound = false;
                } else {
                    sound = true;
                }
                // Changing the ringer needs notification policy access, so the change may wait
                // until the user grants it and onActivityResult completes it.
                requestMutePermissionsSound();
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), PermissionListActivity.class));
            }
        });

        // Registered with the activity, so onDestroyView must unregister it; each new view
        // registers it again.
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mWifiInfoReceiver, connectivityFilter);

    }

    private BroadcastReceiver mWifiInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any connectivity change refreshes every button, not only Wi-Fi and mobile data.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkService();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated; without it the receiver would keep calling
        // checkService on views that no longer exist.
        getActivity().unregisterReceiver(mWifiInfoReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        disposableChecker.dispose();
        super.onStop();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so settings changed in the system screens opened from this panel
        // show up on return.
        checkService();
        super.onResume();
    }

    /**
     * Reads each setting and sets the matching icon and background. It uses the views found in
     * onViewCreated, so it must not run before them.
     */
    private void checkService() {
        if (checkGpsStatus(locationManager)) {
            btnGps.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps_color));
            btnGps.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
        } else {
            btnGps.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps));
            btnGps.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
        }

        if (checkWifiConnected(connMgr)) {
            btnWifi.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_color));
            btnWifi.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
        } else {
            btnWifi.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi));
            btnWifi.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
        }

        if (checkMobileConnected(connMgr)) {
            btnNetwork.setImageDrawable(getResources().getDrawable(R.drawable.ic_network_color));
            btnNetwork.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
        } else {
            btnNetwork.setImageDrawable(getResources().getDrawable(R.drawable.ic_network));
            btnNetwork.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
        }

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            btnBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_color));
            btnBluetooth.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
        } else {
            btnBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth));
            btnBluetooth.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
        }

        // A non-silent ringer shows the grey sound icon and silent shows the blue one, the same
        // way setMute does.
        if (checkSoundVolume(audioManager)) {
            btnMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound));
            btnMute.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
            tvMute.setText(R.string.buttons_btn_desc6);
        } else {
            btnMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_color));
            btnMute.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
            tvMute.setText(R.string.buttons_btn_desc6_off);
        }

        // Only with write permission: reads the system timeout into mSystemScreenOffTimeOut. For
        // values of at least 5000 ms it writes the same value back through setScreenOffTimeOut,
        // which also swaps the icon button for the text label. Read and write failures are only
        // logged.
        if (checkPermissionWriteSettings()) {
            try {
                mSystemScreenOffTimeOut = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

                if (mSystemScreenOffTimeOut >= 5000) {
                    setScreenOffTimeOut(mSystemScreenOffTimeOut);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkWifiConnected(ConnectivityManager connectivityManager) {
        // Looks only at the Wi-Fi network type and reports whether it is connected.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /**
     * Scans every network and returns true if any mobile-type network is connected, and false when
     * there is none; networks with null info are skipped.
     */
    private boolean checkMobileConnected(ConnectivityManager connectivityManager) {
        boolean isMobileConnected = false;
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network net : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(net);
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobileConnected |= networkInfo.isConnected();
                }
            }
        }
        return isMobileConnected;
    }

    private boolean checkBluetooth(BluetoothAdapter bluetoothAdapter) {
        return false;
    }

    public boolean checkGpsStatus(LocationManager manager) {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True for normal and vibrate modes; only silent counts as muted.
     */
    public boolean checkSoundVolume(AudioManager audioManager) {
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * The end state depends on sound: true ends in normal ringer mode with the system,
     * notification, alarm, ring and music streams unmuted, false in silent mode with them muted.
     */
    private void setSoundOn(AudioManager audioManager, boolean sound) {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, !sound);
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, !sound);
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, !sound);
        audioManager.setStreamMute(AudioManager.STREAM_RING, !sound);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, !sound);
        if (sound) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }

    }

    /**
     * With policy access already granted, the ringer changes at once. Otherwise the policy access
     * settings open with request code 11, so onActivityResult can finish the change. A missing
     * settings screen or a SecurityException leaves the ringer as it was.
     */
    private void requestMutePermissionsSound() {
        try {

            if (notificationManager.isNotificationPolicyAccessGranted()) {
                setMute();
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivityForResult(intent, 11);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } catch (SecurityException ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 is handled, and only if access was granted in the meantime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 11) {
                if (notificationManager.isNotificationPolicyAccessGranted())
                    setMute();
            }
        }
    }

    /**
     * Applies the pending sound target and shows it on the mute button the same way checkService
     * does.
     */
    private void setMute() {
        setSoundOn(audioManager, sound);
        if (sound) {
            btnMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound));
            btnMute.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
            tvMute.setText(R.string.buttons_btn_desc6);
        } else {
            btnMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_color));
            btnMute.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
            tvMute.setText(R.string.buttons_btn_desc6_off);
        }
    }

    private boolean checkPermissionWriteSettings() {
        // Below Android 6.0 there is no runtime grant for writing system settings, so permission
        // is taken as given.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(getActivity()) : true;
    }

    /**
     * timeout in millis
     */

    private void setScreenOffTimeOut(final int timeout) {

        // Once a timeout is known, the icon button is hidden and the text button shows the value.
        btnBrightness.setVisibility(View.GONE);
        btnBrightnessText.setVisibility(View.VISIBLE);
        Log.d("TIME", timeout + " *3");

        // Integer division happens before rounding: 120000 gives "2m", 90000 gives "1m", and 30000
        // gives "30s".
        if (timeout >= 60 * 1000) {
            final int min = (int) Math.round(timeout / 1000 / 60);
            btnBrightnessText.setText(min + "m");
        } else {
            final int sec = (int) Math.round(timeout / 1000);
            btnBrightnessText.setText(sec + "s");
        }
        try {
            // Writes the timeout to the system setting; a failure is only logged.
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
