/*
 * Routes a tap on the adaptive call-to-action view to the screen for the view's current state. It
 * reads the state and host from the CTAView at click time, so a state changed after the listener
 * was attached is still honoured. The host is treated as the start-screen fragment: its context
 * starts activities and its view finds the navigation controller. Every handled tap logs one
 * analytics event before navigating.
 */
package app.cta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import common.core.util.Analytics;
import androidx.navigation.Navigation;

import mobile.expert.app.R;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;
import mobile.expert.app.ui.notification.NotificationPermission;
import mobile.expert.app.ui.startscreen.StartScreenFragment;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;
import mobile.expert.app.views.CTAView;

public final class CtaClickListener implements View.OnClickListener {
    public final CTAView ctaView;

    @Override
    public final void onClick(View view) {
        // A tap with no state or no host does nothing, with no event logged and no navigation.
        CTAView.CtaState state = ctaView.state;
        if (state != null) {
            CTAView.CtaHost host = ctaView.host;
            if (host != null) {
                // The host must be a StartScreenFragment; any other host type makes this cast
                // throw ClassCastException.
                StartScreenFragment fragment = (StartScreenFragment) host;
                // Each CTA state logs its event and opens the matching screen.
                if (state instanceof CTAView.CtaState.BoostCta) {
                    Analytics.logEvent("adaptive_boost");
                    Intent intent = new Intent(fragment.requireContext(), OptimizationScanningActivity.class);
                    fragment.startActivity(intent);
                } else if (state instanceof CTAView.CtaState.CleanState) {
                    Analytics.logEvent("adaptive_clean");
                    View fragmentView = fragment.requireView();
                    Navigation.findNavController(fragmentView).navigate(R.id.navigation_cleaning, null, null);
                } else if (state instanceof CTAView.CtaState.CoolCta) {
                    Analytics.logEvent("adaptive_cool");
                    Intent intent = new Intent(fragment.requireContext(), TemperatureScanningActivity.class);
                    fragment.startActivity(intent);
                } else if (state instanceof CTAView.CtaState.BatteryCta) {
                    Analytics.logEvent("adaptive_energysaving");
                    View fragmentView = fragment.requireView();
                    Navigation.findNavController(fragmentView).navigate(R.id.navigation_battery, null, null);
                } else if (state instanceof CTAView.CtaState.NotificationCta) {
                    Analytics.logEvent("adaptive_notifications");
                    Intent intent;
                    // With the notification listener not enabled, the user is sent to the
                    // permission screen first and the switch preference is not read.
                    if (!NotificationPermission.isListenerEnabled(fragment.getContext())) {
                        intent = new Intent(fragment.getContext(), NotificationPermission.class);
                        fragment.startActivity(intent);
                    } else {
                        // A missing "notification_switch" reads as true, so the list screen opens;
                        // only an explicit false opens the manager screen.
                        SharedPreferences preferences = fragment.prefs.sharedPreferences;
                        if (!preferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(fragment.getContext())) {
                            intent = new Intent(fragment.getContext(), NotificationManagerActivity.class);
                            fragment.startActivity(intent);
                        } else if (preferences.getBoolean("notification_switch", true) && NotificationPermission.isListenerEnabled(fragment.getContext())) {
                            intent = new Intent(fragment.getContext(), NotificationList.class);
                            fragment.startActivity(intent);
                        }
                    }
                } else {
                    // Any state not matched above, including future subclasses, falls through to
                    // the scan event and the cleaning destination, the same one CleanState uses.
                    Analytics.logEvent("adaptive_scan");
                    View fragmentView = fragment.requireView();
                    Navigation.findNavController(fragmentView).navigate(R.id.navigation_cleaning, null, null);
                }
            }
        }
    }

    public CtaClickListener(CTAView ctaView) {
        this.ctaView = ctaView;
    }
}
