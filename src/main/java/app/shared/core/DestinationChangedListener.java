/*
 * Hooks MainActivity.resetToolbar into the NavController's destination callbacks, holding only the
 * activity; the controller, destination and arguments passed in are not read, so every change
 * resets the toolbar the same way.
 */
package app.shared.core;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import mobile.expert.app.MainActivity;

/**
 * On every destination change the toolbar goes back to its plain look (white, no title, menu
 * button opening the drawer); the new screen then sets its own title.
 */
public final class DestinationChangedListener implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    public DestinationChangedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        activity.resetToolbar();
    }
}
