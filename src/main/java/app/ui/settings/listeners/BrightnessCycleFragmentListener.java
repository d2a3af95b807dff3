package app.ui.settings.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.analytics.events.Analytics;

import java.util.List;

import mobile.expert.app.ui.settings.SettingsFragment;

/**
 * The fragment's copy of the brightness cycle. It logs the same "block" event and uses
 * canWriteSettings.
 */
public final class BrightnessCycleFragmentListener implements View.OnClickListener {
  @NonNull public final SettingsFragment fragment;

  public BrightnessCycleFragmentListener(@NonNull SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View view) {
    Analytics.logEvent("block");
    if (fragment.canWriteSettings()) {
      // Step to the next level, wrapping back to the first one
      if (fragment.brightnessLevels.contains(fragment.brightnessLevel)
          && fragment.brightnessLevels.indexOf(fragment.brightnessLevel) < 6) {
        List<Integer> levels = fragment.brightnessLevels;
        fragment.setBrightness(levels.get(levels.indexOf(fragment.brightnessLevel) + 1).intValue());
        List<Integer> currentLevels = fragment.brightnessLevels;
        // Runs after setBrightness, with the old brightnessLevel, so both lookups land on the same
        // next entry.
        fragment.brightnessLevel =
            currentLevels.get(currentLevels.indexOf(fragment.brightnessLevel) + 1).intValue();
      } else {
        fragment.setBrightness(fragment.brightnessLevels.get(0).intValue());
        fragment.brightnessLevel = fragment.brightnessLevels.get(0).intValue();
      }
    } else {
      PermissionHelper.markExternalLaunch();
      try {
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        // getActivity() must be non-null here, so the fragment has to be attached when clicked.
        intent.setData(Uri.parse("package:" + fragment.getActivity().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
      } catch (Exception e) {
        // the settings screen may be missing on some devices
      }
    }
  }
}
