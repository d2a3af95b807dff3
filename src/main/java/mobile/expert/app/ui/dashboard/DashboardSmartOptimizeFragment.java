/*
 * Shows six usage modes as tappable tiles and applies the chosen one by starting
 * DashboardSmartBrightnessActivity with a preset brightness, ring volume and mode number.
 * applyMode checks whether the app may write system settings. If it may, it stores the mode under
 * "selected" in the "USER" preferences and launches the preset. If not, it parks the mode under
 * "save_dashboard_mode" and shows a PermissionDialog. Allowing in that dialog opens the
 * write-settings screen with request code 2, and onActivityResult reloads the parked mode and
 * calls applyMode again. onCreateView reads "selected" back to bold the matching label.
 */
package mobile.expert.app.ui.dashboard;

import common.core.util.Analytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.AppPreferences;
import app.ui.base.BaseLayoutFragment;
import app.dashboard.NavigateBatteryClickListener;
import app.dashboard.SmartGamesClickListener;
import app.dashboard.SmartMessengerClickListener;
import app.dashboard.SmartRestClickListener;
import app.dashboard.SmartShoppingClickListener;
import app.dashboard.SmartSocialClickListener;
import app.dashboard.SmartStudyClickListener;
import app.ui.permission.PermissionDialog;
import app.ui.permission.PermissionDialogHelper;
import app.util.PermissionHelper;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class DashboardSmartOptimizeFragment extends BaseLayoutFragment implements PermissionDialog.PermissionDialogListener {

    public static final int DEFAULT_MODE = 0;
    public int selectedMode = DEFAULT_MODE;

    public AudioManager audioManager;
    public SharedPreferences prefs;

    public LinearLayout layoutCommunication, layoutCorrespondence, layoutGames, layoutShopping, layoutEducation, layoutSleep;
    public TextView txtNetworks, txtMessengers, txtGames, txtShopping, txtEducation, txtSleep;

    /**
     * Returns a share of the ring stream's maximum volume, truncated toward zero. The product
     * percentage * maxVolume is an int before the float division, so with a maximum of 7, 20 gives
     * 140 / 100 = 1.4 and then 1, and 70 gives 4.9 and then 4. audioManager must already be set,
     * which onCreateView does.
     */
    public final int scaleVolume(int percentage) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        float maxVolumeP = ((float) (percentage * maxVolume) / 100);

        return (int) maxVolumeP;
    }

    /**
     * The multiplier depends on Analytics.usesExtendedBrightnessRange: 40 per percent when it
     * returns true, else 2. So 50 becomes 2000 or 100.
     */
    public final int scaleBrightness(int percentage) {
        if (Analytics.usesExtendedBrightnessRange(requireContext())) {
            return percentage * 40;
        } else {
            return percentage * 2;
        }
    }

    /**
     * selectedMode must be set before the call. Both branches keep it, either as the applied mode
     * or as the parked one.
     */
    public final void applyMode() {
        if (Settings.System.canWrite(getContext())) {
            SharedPreferences.Editor editor = prefs.edit();
            // onCreateView reads this "selected" key on the next visit to highlight the tile.
            editor.putInt("selected", selectedMode);
            editor.apply();

            launchSelectedMode();
        } else {
            // Remember the chosen mode until the write-settings permission is granted
            AppPreferences appPreferences = new AppPreferences(requireContext());
            appPreferences.editor.putInt("save_dashboard_mode", selectedMode);
            // commit writes synchronously, so the fresh AppPreferences built in onActivityResult
            // can read this value after the user returns from the settings screen.
            appPreferences.editor.commit();

            PermissionDialog dialog = PermissionDialog.newInstance(getString(R.string.dashboard_tv_boost), "Fragment");
            // Makes this fragment the dialog's target, and this fragment implements the
            // PermissionDialogListener callbacks.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), null);
        }
    }

    /**
     * Maps each mode number to a brightness percent and a ring-volume percent. For example, mode 3
     * gives brightness 70 * 40 = 2800 on the extended range or 70 * 2 = 140 otherwise, with volume
     * scaleVolume(20). Mode 6 is the one with low brightness (10) and high volume (70).
     * DEFAULT_MODE and any number outside 1 to 6 launch nothing.
     */
    public final void launchSelectedMode() {
        switch (selectedMode) {
            case 1: //Сommunication
                startSmartBrightness(scaleBrightness(50), scaleVolume(20), 1);
                break;
            case 2: //Correspondence
                startSmartBrightness(scaleBrightness(50), scaleVolume(20), 2);
                break;
            case 3: //Games
                startSmartBrightness(scaleBrightness(70), scaleVolume(20), 3);
                break;
            case 4: //Shopping
                startSmartBrightness(scaleBrightness(50), scaleVolume(20), 4);
                break;
            case 5: //Education
                startSmartBrightness(scaleBrightness(70), scaleVolume(20), 5);
                break;
            case 6: //Sleep
                startSmartBrightness(scaleBrightness(10), scaleVolume(70), 6);
                break;
            default:
                break;
        }
    }

    /**
     * The values go to the activity as the extras "type", "brightness" and "volume", already
     * scaled, under request code 121.
     */
    public final void startSmartBrightness(int brightness, int volume, int mode) {
        Context context = getContext();
        Intent intent = new Intent(context, DashboardSmartBrightnessActivity.class);
        intent.putExtra("type", mode);
        intent.putExtra("brightness", brightness);
        intent.putExtra("volume", volume);

        startActivityForResult(intent, 121);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the write-settings screen started in onAllow. The permission is
        // checked again because the user can come back without granting it, and in that case
        // nothing is applied.
        if (requestCode == 2) {
            if (Settings.System.canWrite(getContext())) {
                selectedMode = new AppPreferences(requireContext()).prefs.getInt("save_dashboard_mode", DEFAULT_MODE);
                applyMode();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences are loaded before anything else because the stored mode at the end of this
        // method is read from them.
        prefs = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.fragment_dashboard_smart_optimize, container, false);

        layoutCommunication = view.findViewById(R.id.layout_communication);
        layoutCorrespondence = view.findViewById(R.id.layout_correspondence);
        layoutGames = view.findViewById(R.id.layout_games);
        layoutShopping = view.findViewById(R.id.layout_shopping);
        layoutEducation = view.findViewById(R.id.layout_education);
        layoutSleep = view.findViewById(R.id.layout_sleep);

        txtNetworks = view.findViewById(R.id.txtNetworks);
        txtMessengers = view.findViewById(R.id.txtMessengers);
        txtGames = view.findViewById(R.id.txtGames);
        txtShopping = view.findViewById(R.id.txtShopping);
        txtEducation = view.findViewById(R.id.txtEducation);
        txtSleep = view.findViewById(R.id.txtSleep);

        selectedMode = prefs.getInt("selected", DEFAULT_MODE);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // Tiles switch to their mode backgrounds only once some mode has been stored. With
        // DEFAULT_MODE they keep the layout's own backgrounds and no label is bold.
        if (selectedMode != DEFAULT_MODE) {
            switch (selectedMode) {
                case 1: //Communication
                    setLayoutBackgrounds();
                    txtNetworks.setTypeface(null, Typeface.BOLD);
                    break;
                case 2: //Correspondence
                    setLayoutBackgrounds();
                    txtMessengers.setTypeface(null, Typeface.BOLD);
                    break;
                case 3: //Games
                    setLayoutBackgrounds();
                    txtGames.setTypeface(null, Typeface.BOLD);
                    break;
                case 4: //Shopping
                    setLayoutBackgrounds();
                    txtShopping.setTypeface(null, Typeface.BOLD);
                    break;
                case 5: //Education
                    setLayoutBackgrounds();
                    txtEducation.setTypeface(null, Typeface.BOLD);
                    break;
                case 6: //Sleep
                    setLayoutBackgrounds();
                    txtSleep.setTypeface(null, Typeface.BOLD);
                    break;
                default:
                    break;
            }
        }

        // Each listener gets this fragment, so a tap can reach selectedMode and applyMode.
        layoutCommunication.setOnClickListener(new SmartSocialClickListener(this));
        layoutCorrespondence.setOnClickListener(new SmartMessengerClickListener(this));
        layoutGames.setOnClickListener(new SmartGamesClickListener(this));
        layoutShopping.setOnClickListener(new SmartShoppingClickListener(this));
        layoutEducation.setOnClickListener(new SmartStudyClickListener(this));
        layoutSleep.setOnClickListener(new SmartRestClickListener(this));

        return view;
    }

    /**
     * Sets the backgrounds of all six tiles, not just the selected one. The selection itself is
     * shown only by the bold label.
     */
    public final void setLayoutBackgrounds() {
        layoutCommunication.setBackgroundResource(R.drawable.bg_smart_optimize_communication);
        layoutCorrespondence.setBackgroundResource(R.drawable.bg_smart_optimize_correspondence);
        layoutGames.setBackgroundResource(R.drawable.bg_smart_optimize_games);
        layoutShopping.setBackgroundResource(R.drawable.bg_smart_optimize_shopping);
        layoutEducation.setBackgroundResource(R.drawable.bg_smart_optimize_education);
        layoutSleep.setBackgroundResource(R.drawable.bg_smart_optimize_sleep);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast assumes the host activity is MainActivity, because it needs setToolbarTitle
            // and menuButton.
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setToolbarTitle(R.string.dashboard_smart_optimize);

            // The toolbar button turns into a back arrow on this screen
            final ImageButton btnMenu = mainActivity.menuButton;
            if (btnMenu != null) {
                btnMenu.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.ic_back_arrow));
                btnMenu.setOnClickListener(new NavigateBatteryClickListener(view));
            }
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onPermissionCancel() {
        // Declining the permission hands this fragment to PermissionDialogHelper.register, and the
        // parked mode stays in "save_dashboard_mode".
        PermissionDialogHelper.register(this);
    }

    @Override
    public void onAllow(int type) {
        // Only dialog type 2 opens a settings screen, and its request code 2 routes the return to
        // onActivityResult.
        if (type == 2) {
            PermissionHelper.stopBackgroundTask();

            Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The "package:" URI opens the write-settings page for this app rather than the
            // general list.
            permissionIntent.setData(Uri.parse("package:" + getContext().getPackageName()));
            startActivityForResult(permissionIntent, 2);
        }
    }

    @Override
    public int getLayoutId() {
        // Names the same layout that onCreateView inflates directly.
        return R.layout.fragment_dashboard_smart_optimize;
    }
}
