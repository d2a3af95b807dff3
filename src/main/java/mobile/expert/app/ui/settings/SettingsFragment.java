/*
 * Shows a grid of buttons for GPS, Wi‑Fi, mobile data, Bluetooth, sound and screen timeout inside
 * MainActivity, drawing each one blue when its feature is on and grey when it is off.
 * onViewCreated sets the toolbar title, gets the system services and views, attaches a listener to
 * each button and registers a connectivity receiver on the host activity. onResume and each
 * connectivity broadcast run updateIcons to redraw the buttons from system state. toggleMute and
 * showScreenTimeout change a system setting and redraw the matching button in the same call. The
 * receiver is registered in onViewCreated and removed in onDestroyView, so each view creation
 * pairs with one teardown.
 */
package mobile.expert.app.ui.settings;

import common.core.util.Analytics;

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
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import app.ui.base.BaseLayoutFragment;
import app.ui.settings.listeners.BluetoothToggleFragmentListener;
import app.ui.settings.listeners.ScreenTimeoutCycleFragmentListener;
import app.ui.settings.listeners.ScreenTimeoutCycleFragmentPlainListener;
import app.ui.settings.listeners.DataRoamingFragmentListener;
import app.ui.settings.listeners.LocationSettingsFragmentListener;
import app.ui.settings.listeners.RingerModeFragmentListener;
import app.ui.settings.listeners.WifiToggleFragmentListener;

import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class SettingsFragment extends BaseLayoutFragment
{
    // Icons of buttons
    public ImageButton wifiButton;
    public ImageButton networkButton;
    public ImageButton bluetoothButton;
    public ImageButton gpsButton;
    public ImageButton brightnessButton;
    public ImageButton muteButton;
    public Button brightnessText;
    public TextView muteLabel;

    // Other
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public BluetoothAdapter bluetoothAdapter;
    public AudioManager audioManager;
    public LocationManager locationManager;
    public NotificationManager notificationManager;
    /**
     * Never assigned in this class; onStop clears its callbacks only when something else has set
     * it.
     */
    public Handler handler;

    /**
     * Last timeout in milliseconds read by updateIcons; it is read only when write permission is
     * granted.
     */
    public int screenOffTimeout;
    /**
     * Read by toggleMute; nothing in this class assigns it.
     */
    public boolean muted;


    /**
     * Timeout choices in milliseconds, from 15 s to 30 min in ascending order, filled anew in
     * onViewCreated.
     */
    public List<Integer> timeoutOptions = new ArrayList<>();

    public Disposable disposables = Disposables.disposed();

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Analytics.logEvent("Banner_Bottom");
        // Cleared first because onViewCreated runs again on the same fragment instance whenever
        // its view is recreated. Without the clear, the seven choices would be appended a second
        // time.
        timeoutOptions.clear();
        timeoutOptions.add(15000);
        timeoutOptions.add(30000);
        timeoutOptions.add(60000);
        timeoutOptions.add(120000);
        timeoutOptions.add(300000);
        timeoutOptions.add(600000);
        timeoutOptions.add(1800000);

        // Assumes the host is MainActivity; any other host makes this cast throw
        // ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        activity.setToolbarTitle(R.string.buttons_settings);

        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        muteLabel = view.findViewById(R.id.tv_mute);
        wifiButton = view.findViewById(R.id.btn_wifi);
        networkButton = view.findViewById(R.id.btn_network);
        bluetoothButton = view.findViewById(R.id.btn_bluetooth);
        gpsButton = view.findViewById(R.id.btn_gps);
        brightnessButton = view.findViewById(R.id.btn_brightness);
        muteButton = view.findViewById(R.id.btn_mute);
        brightnessText = view.findViewById(R.id.btn_brightness_text);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");

        // The timeout has two listeners: one on the icon button and one on the text button that
        // replaces it once a timeout is shown.
        wifiButton.setOnClickListener(new WifiToggleFragmentListener(this));
        networkButton.setOnClickListener(new DataRoamingFragmentListener(this));
        bluetoothButton.setOnClickListener(new BluetoothToggleFragmentListener(this));
        gpsButton.setOnClickListener(new LocationSettingsFragmentListener(this));
        brightnessButton.setOnClickListener(new ScreenTimeoutCycleFragmentListener(this));
        brightnessText.setOnClickListener(new ScreenTimeoutCycleFragmentPlainListener(this));
        muteButton.setOnClickListener(new RingerModeFragmentListener(this));

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered on the host activity rather than on the fragment, so onDestroyView must
        // unregister it from that same activity.
        getActivity().registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    public void onDestroyView()
    {
        // Paired with the registration in onViewCreated, so the receiver is registered at most
        // once per view.
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStop()
    {
        // Disposes subscriptions, and removeCallbacksAndMessages(null) drops every pending message
        // on the handler. It also makes the mute button clickable again.
        disposables.dispose();
        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        muteButton.setClickable(true);
        super.onStop();
    }

    public final boolean hasWriteSettingsPermission()
    {
        // True when the app may write system settings. The fragment must be attached, because this
        // uses getActivity().
        return android.provider.Settings.System.canWrite(getActivity());
    }

    /**
     * Redraws every button from system state: the color icon on a blue background when a feature
     * is on, and the plain icon on a grey background when it is off.
     */
    public final void updateIcons()
    {
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            gpsButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps_color));
            gpsButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
        }
        else
        {
            gpsButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps));
            gpsButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
        }

        // Wi‑Fi counts as on only when it is connected, not merely when it is enabled.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if(wifiInfo.isConnected())
        {
            wifiButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_color));
            wifiButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
        }
        else
        {
            wifiButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi));
            wifiButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
        }

        boolean mobileOn = false;

        // Mobile is on if any mobile-type network is connected; null infos are skipped, and no
        // networks means off.
        for (Network network : connectivityManager.getAllNetworks())
        {
            NetworkInfo info = connectivityManager.getNetworkInfo(network);
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                mobileOn = mobileOn | info.isConnected();
            }
        }

        if(mobileOn)
        {
            networkButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_network_color));
            networkButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
        }
        else
        {
            networkButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_network));
            networkButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
        }

                // A null adapter means the device has no Bluetooth and draws the off state.
                if(bluetoothAdapter != null && bluetoothAdapter.isEnabled())
        {
            bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_color));
            bluetoothButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
        }
        else
        {
            bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth));
            bluetoothButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
        }

        // Sound is on when the ringer is anything but silent. That branch draws the grey
        // sound icon with the buttons_btn_desc6 label.
        boolean soundOn = audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
        if(soundOn)
        {
            muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound));
            muteButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
            muteLabel.setText(R.string.buttons_btn_desc6);
        }
        else
        {
            muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_color));
            muteButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
            muteLabel.setText(R.string.buttons_btn_desc6_off);
        }

        // The timeout is read only with write permission, because showScreenTimeout writes the
        // value back. Without permission, the icon button stays visible in place of the text.
        if(hasWriteSettingsPermission())
        {
            try
            {
                screenOffTimeout = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

                // Values under 5000 ms are not shown, so the icon button stays in place.
                if(screenOffTimeout >= 5000)
                {
                    showScreenTimeout(screenOffTimeout);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume()
    {
        // Redraws before super.onResume so the buttons reflect changes made while the fragment was
        // hidden.
        updateIcons();
        super.onResume();
    }

    /**
     * Applies the muted field to the audio streams and the ringer, then redraws the mute button.
     * muted = true unmutes five streams, sets the ringer to normal and draws the grey sound icon
     * with buttons_btn_desc6. muted = false mutes them, sets silent and draws the blue icon with
     * buttons_btn_desc6_off. These are the same pairs updateIcons picks for those ringer modes.
     */
    public final void toggleMute()
    {

        // The ringer is forced to silent before the stream changes, then set again at the end
        // according to muted.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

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

        if(muted)
        {
            muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound));
            muteButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_grey_full));
            muteLabel.setText(R.string.buttons_btn_desc6);
        }
        else
        {
            muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_color));
            muteButton.setBackground(getResources().getDrawable(R.drawable.custom_button_circle_blue_full));
            muteLabel.setText(R.string.buttons_btn_desc6_off);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 11, together with granted notification policy access, triggers toggleMute;
        // any other result is ignored.
        if (requestCode == 11 && notificationManager.isNotificationPolicyAccessGranted())
        {
            toggleMute();
        }
    }

    /**
     * Hides the icon button, shows the text button with the value, and writes that value to system
     * settings. Integer division makes 120000 become 120000/1000 = 120 and 120/60 = 2, so "2m",
     * while 5000 gives "5s".
     */
    public final void showScreenTimeout(int value)
    {
        brightnessButton.setVisibility(View.GONE);
        brightnessText.setVisibility(View.VISIBLE);

        if (value >= 60000)
        {
            int minutes = Math.round((value / 1000) / 60);
            brightnessText.setText(minutes + "m");
        } else
        {
            int seconds = Math.round(value / 1000);
            brightnessText.setText(seconds + "s");
        }

        // Without write-settings permission this write throws SecurityException. The catch only
        // logs it, so the text stays as drawn.
        try
        {
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every button on each connectivity change while the view exists.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                updateIcons();
            }
        }
    };
}
