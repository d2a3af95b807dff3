/*
 * Click handler that passes a tap on its view to the held settings activity's onBackPressed, as
 * the system back key would.
 */
package app.ui.settings.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import mobile.expert.app.ui.settings.SettingsActivity;

public final class BackPressListener implements View.OnClickListener {
  @NonNull public final SettingsActivity activity;

  public BackPressListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    activity.onBackPressed();
  }
}
