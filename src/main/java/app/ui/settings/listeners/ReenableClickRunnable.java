/*
 * Runnable posted with a delay to make the settings fragment's mute button clickable again after a
 * tap disabled it.
 */
package app.ui.settings.listeners;

import androidx.annotation.NonNull;

import mobile.expert.app.ui.settings.SettingsFragment;

public final class ReenableClickRunnable implements Runnable {
  @NonNull public final SettingsFragment fragment;

  public ReenableClickRunnable(@NonNull SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void run() {
    fragment.muteButton.setClickable(true);
  }
}
