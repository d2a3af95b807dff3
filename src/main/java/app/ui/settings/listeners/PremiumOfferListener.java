/*
 * Ties a view in SettingsActivity to PermissionHelper.showAd, tagged "settings" the way the main
 * toolbar passes "main" and the drawer passes "drawer".
 */
package app.ui.settings.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.PermissionHelper;

import mobile.expert.app.ui.settings.SettingsActivity;

/**
 * Click handler that hands off to PermissionHelper.showAd for the owning activity.
 */
public final class PremiumOfferListener implements View.OnClickListener {
  /**
   * Marked non-null, so the constructor expects a live activity.
   */
  @NonNull public final SettingsActivity activity;

  public PremiumOfferListener(@NonNull SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    // The "settings" string is passed as given.
    PermissionHelper.showAd(activity, "settings");
  }
}
