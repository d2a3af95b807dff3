/*
 * Runs the screen-off timeout cycle from SettingsFragment's state. A tap logs an event, then
 * either moves screenOffTimeout one step along timeoutOptions and shows it, or sends the user to
 * the write-settings page for this app. The fragment owns both fields and the list; this listener
 * reads and writes them directly.
 */
package app.ui.settings.listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import common.core.util.Analytics;

import java.util.List;

import mobile.expert.app.ui.settings.SettingsFragment;

/**
 * The fragment's copy of the screen-off timeout cycle. It logs the same "block" event and uses
 * hasWriteSettingsPermission.
 */
public final class ScreenTimeoutCycleFragmentListener implements View.OnClickListener {
  @NonNull public final SettingsFragment fragment;

  public ScreenTimeoutCycleFragmentListener(@NonNull SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View view) {
    // Logged before the access check, so taps that end on the access page count too.
    Analytics.logEvent("block");
    if (fragment.hasWriteSettingsPermission()) {
      // Step to the next level, wrapping back to the first one
      if (fragment.timeoutOptions.contains(fragment.screenOffTimeout)
          && fragment.timeoutOptions.indexOf(fragment.screenOffTimeout) < 6) {
        List<Integer> levels = fragment.timeoutOptions;
        fragment.showScreenTimeout(levels.get(levels.indexOf(fragment.screenOffTimeout) + 1).intValue());
        List<Integer> currentLevels = fragment.timeoutOptions;
        // Runs after showScreenTimeout, with the old screenOffTimeout, so both lookups land on the same
        // next entry.
        fragment.screenOffTimeout =
            currentLevels.get(currentLevels.indexOf(fragment.screenOffTimeout) + 1).intValue();
      } else {
        // Covers the last level and any value missing from the list; with an empty list, get(0)
        // throws.
        fragment.showScreenTimeout(fragment.timeoutOptions.get(0).intValue());
        fragment.screenOffTimeout = fragment.timeoutOptions.get(0).intValue();
      }
    } else {
      PermissionHelper.stopBackgroundTask();
      try {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // getActivity() must be non-null here, so the fragment has to be attached when clicked.
        intent.setData(Uri.parse("package:" + fragment.getActivity().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A detached fragment makes getActivity return null. That exception, like a missing
        // settings page, lands in the catch, and the tap then does nothing.
        fragment.startActivity(intent);
      } catch (Exception e) {
        // the settings screen may be missing on some devices
      }
    }
  }
}
