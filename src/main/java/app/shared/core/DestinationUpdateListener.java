/*
 * Forwards each NavController destination change to MainActivity.updateAlertVisibility.
 */
package app.shared.core;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import mobile.expert.app.MainActivity;

/**
 * On every destination change the alert icon is shown or hidden for the new screen's permission.
 */
public final class DestinationUpdateListener implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    public DestinationUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        // Passes the controller rather than the new destination, so the activity decides from what
        // the controller reports as current.
        activity.updateAlertVisibility(controller);
    }
}
