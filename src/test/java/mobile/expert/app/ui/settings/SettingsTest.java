/*
 * Tests SettingsActivity, opened from MainActivity's toolbar, and SettingsFragment, the quick
 * toggles tab that MainActivity shows when started with type 7. Wi-Fi, GPS, Bluetooth, the ringer,
 * notification policy access and the write-settings app-op are faked through Robolectric shadows
 * before a screen opens. Each control is then clicked and the started intent, switch state or
 * system value is checked. The controllers are kept in fields so a test can pause and resume a
 * screen, which is when both screens read system state again.
 */
package mobile.expert.app.ui.settings;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.startMain;
import static mobile.expert.app.Phone.tab;
import static mobile.expert.app.Phone.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/** Settings: SettingsActivity from the toolbar and the quick toggles at navigation_tools. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set only by openActivity; tests that open the quick toggles leave it unset.
     */
    private ActivityController<SettingsActivity> controller;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() {
        // the phone's shared storage, which the start screen reads
        ShadowEnvironment.addExternalDir("external");
        // Writing system settings starts out refused, so the timeout controls first send the user
        // to grant it.
        writeSettings(AppOpsManager.MODE_IGNORED);
    }

    @After
    public void tearDown() {
        // hasPurchase is set back to false after every test, so a purchase set in one test does
        // not carry into the next.
        e.f.d.g_2.a_4.a().hasPurchase = false;
    }

    private MainActivity start(Intent intent) {
        mainController = startMain(intent);
        main = mainController.get();
        return main;
    }

    private SettingsActivity openActivity() {
        // Started without extras, MainActivity shows its default screen, whose toolbar settings
        // button starts SettingsActivity.
        start(new Intent(app, MainActivity.class)).toolbarSettings.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        return controller.get();
    }

    private SettingsFragment openTools() {
        // The type extra 7 makes MainActivity show the tab holding SettingsFragment; the cast
        // fails if another fragment is shown.
        start(new Intent(app, MainActivity.class).putExtra("type", 7));
        return (SettingsFragment) tab(main);
    }

    private static String action(Activity activity) {
        // Throws NullPointerException when nothing was started, so each call also asserts that the
        // click started something.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    private static int resId(View view, boolean background) {
        // getCreatedFromResId gives the resource a drawable was inflated from; with background
        // false the view must be an ImageButton or the cast throws.
        return shadowOf(background ? view.getBackground() : ((ImageButton) view).getDrawable()).getCreatedFromResId();
    }

    private void wifi(boolean connected) {
        // Connected sets both the detailed state and the connected flag of the Wi-Fi NetworkInfo
        // that ConnectivityManager reports.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void activityOpensSystemScreensShowsAdsEntryWhileUnpaidAndGoesBack() {
        SettingsActivity s = openActivity();
        s.findViewById(R.id.wifi_switch).performClick();
        assertEquals(Settings.Panel.ACTION_WIFI, action(s));
        s.findViewById(R.id.mobile_switch).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, action(s));
        s.findViewById(R.id.gps_switch).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, action(s));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_ads).getVisibility());
        s.findViewById(R.id.ll_ads).performClick(); // the offer stand-in has nothing to show
        e.f.d.g_2.a_4.a().hasPurchase = true;
        // Visibility of the ads entry is decided on resume, so pause and resume make the new
        // purchase state show.
        controller.pause().resume();
        assertEquals(View.GONE, s.findViewById(R.id.ll_ads).getVisibility());
        s.findViewById(R.id.btn_menu).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void activityReadsStatesOnResumeAndOnConnectivityChange() {
        wifi(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(bluetooth).setEnabled(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        SettingsActivity s = openActivity();
        for (int id : new int[]{R.id.wifi_switch, R.id.gps_switch, R.id.bluetooth_switch, R.id.mute_switch}) {
            // Each switch mirrors the faked state; a silent ringer counts as muted.
            assertTrue(((SwitchCompat) s.findViewById(id)).isChecked());
        }
        wifi(false);
        // The screen repaints on CONNECTIVITY_ACTION; idle delivers the broadcast before the
        // switch is read.
        s.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(((SwitchCompat) s.findViewById(R.id.wifi_switch)).isChecked());
    }

    @Test
    public void bluetoothAsksForTheRuntimePermissionFirst() {
        shadowOf(bluetooth).setEnabled(true);
        SettingsActivity s = openActivity();
        s.findViewById(R.id.bluetooth_switch).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(s).getLastRequestedPermission();
        // Without BLUETOOTH_CONNECT the click only requests that permission and leaves the adapter
        // on.
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(request.requestedPermissions));
        assertTrue(bluetooth.isEnabled());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        s.findViewById(R.id.bluetooth_switch).performClick();
        assertFalse(bluetooth.isEnabled());
        s.findViewById(R.id.bluetooth_switch).performClick();
        ShadowActivity.IntentForResult enable = shadowOf(s).getNextStartedActivityForResult();
        // Switching back on is not done directly: the screen asks the system with
        // ACTION_REQUEST_ENABLE and request code 1.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(1, enable.requestCode);
    }

    @Test
    public void bluetoothSwitchesOffAtOnceBeforeAndroid12() {
        shadowOf(bluetooth).setEnabled(true);
        SettingsActivity s = openActivity();
        int sdk = Build.VERSION.SDK_INT;
        // BLUETOOTH_CONNECT exists only from API 31, so on API 30 the switch disables the adapter
        // without asking.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30); // an Android 11 phone
        try {
            s.findViewById(R.id.bluetooth_switch).performClick();
        } finally {
            // SDK_INT is a static field shared by every test, so it is restored even if the click
            // throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(bluetooth.isEnabled());
    }

    @Test
    public void muteGoesThroughDndAccessAndTogglesRingerAndStreams() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        SettingsActivity s = openActivity();
        s.findViewById(R.id.mute_switch).performClick();
        ShadowActivity.IntentForResult access = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, access.intent.getAction());
        // Without notification policy access, muting starts the access screen for result with code
        // 11 and leaves the ringer untouched.
        assertEquals(11, access.requestCode);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // RESULT_OK after access is granted completes the pending mute: ringer silent and the
        // music stream muted.
        shadowOf(s).receiveResult(access.intent, Activity.RESULT_OK, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Leaving silent brings the sound back on every stream.
        s.findViewById(R.id.mute_switch).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));
    }

    @Test
    public void screenTimeoutCyclesInOrderOnceWritingIsAllowed() {
        SettingsActivity s = openActivity();
        s.findViewById(R.id.llLock).performClick();
        Intent grant = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // With writing refused, the timeout row opens the write-settings screen for this app's
        // package.
        assertEquals("package:" + app.getPackageName(), grant.getDataString());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        // SCREEN_OFF_TIMEOUT is read on resume, so the grant and the stored value only show after
        // pause and resume.
        controller.pause().resume();
        TextView label = s.findViewById(R.id.lock_time);
        assertEquals("45s", label.getText().toString());
        // Each click moves to the next step and writes it; 45s is off the list, so the first click
        // goes to 15s, and after 30m the cycle wraps back to 15s.
        String[] shown = {"15s", "30s", "1m", "2m", "5m", "10m", "30m", "15s"};
        int[] stored = {15000, 30000, 60000, 120000, 300000, 600000, 1800000, 15000};
        for (int i = 0; i < shown.length; i++) {
            s.findViewById(R.id.llLock).performClick();
            assertEquals(shown[i], label.getText().toString());
            assertEquals(stored[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        }
    }

    @Test
    public void quickTogglesOpenScreensSwitchBluetoothAndRepaint() {
        shadowOf(bluetooth).setEnabled(true);
        wifi(true);
        SettingsFragment f = openTools();
        View v = f.requireView();
        // Connected Wi-Fi gives the button the full blue circle background.
        assertEquals(R.drawable.custom_button_circle_blue_full, resId(f.wifiButton, true));
        wifi(false);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Disconnected, the background turns grey while the icon stays ic_wifi.
        assertEquals(R.drawable.custom_button_circle_grey_full, resId(f.wifiButton, true));
        assertEquals(R.drawable.ic_wifi, resId(f.wifiButton, false));
        v.findViewById(R.id.btn_wifi).performClick();
        assertEquals(Settings.Panel.ACTION_WIFI, action(main));
        v.findViewById(R.id.btn_network).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, action(main));
        v.findViewById(R.id.btn_gps).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, action(main));

        assertEquals(R.drawable.ic_bluetooth_color, resId(v.findViewById(R.id.btn_bluetooth), false));
        // The quick toggle switches an enabled adapter off directly and repaints its background
        // grey.
        v.findViewById(R.id.btn_bluetooth).performClick();
        assertFalse(bluetooth.isEnabled());
        assertEquals(R.drawable.custom_button_circle_grey_full, resId(v.findViewById(R.id.btn_bluetooth), true));
        v.findViewById(R.id.btn_bluetooth).performClick();
        // Switching back on goes through the system's ACTION_REQUEST_ENABLE screen.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, action(main));
    }

    @Test
    public void quickTogglesSurviveAMissingSystemScreen() {
        SettingsFragment f = openTools();
        // checkActivities(true) makes starting an unresolvable intent throw; the fragment must
        // absorb that, so main keeps running.
        shadowOf(app).checkActivities(true);
        f.wifiButton.performClick();
        f.networkButton.performClick();
        assertFalse(main.isFinishing());
    }

    @Test
    public void quickMuteGoesThroughDndAccess() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        SettingsFragment f = openTools();
        TextView label = f.requireView().findViewById(R.id.tv_mute);
        // buttons_btn_desc6 is the label with a normal ringer; buttons_btn_desc6_off with a silent
        // one.
        assertEquals(app.getString(R.string.buttons_btn_desc6), label.getText().toString());
        f.muteButton.performClick();
        Intent access = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, access.getAction());
        // A click locks the button briefly; once the main looper has run 600 ms it is clickable
        // again.
        assertFalse(f.muteButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(f.muteButton.isClickable());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // The access result goes to main, which hosts the fragment, and completes the pending
        // mute.
        shadowOf(main).receiveResult(access, Activity.RESULT_OK, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(app.getString(R.string.buttons_btn_desc6_off), label.getText().toString());
        assertEquals(R.drawable.ic_sound_color, resId(f.muteButton, false));
        // Lets the lock from the earlier click run out before clicking again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        f.muteButton.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(app.getString(R.string.buttons_btn_desc6), label.getText().toString());
    }

    @Test
    public void quickTimeoutAsksForWriteAccessThenCycles() {
        SettingsFragment f = openTools();
        f.brightnessButton.performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, action(main));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        mainController.pause().resume();
        // Once writing is allowed, the button is hidden and brightnessText takes the clicks
        // instead.
        assertEquals(View.GONE, f.brightnessButton.getVisibility());
        assertEquals("10m", f.brightnessText.getText().toString());
        f.brightnessText.performClick();
        assertEquals("30m", f.brightnessText.getText().toString());
        f.brightnessText.performClick();
        // From 10m the cycle goes to 30m, then wraps to 15s, which is the value written to
        // SCREEN_OFF_TIMEOUT.
        assertEquals("15s", f.brightnessText.getText().toString());
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }
}
