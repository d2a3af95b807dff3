/*
 * Holds the RocketFragment it was built with and, on a tap, has the hosting MainActivity navigate
 * by type number, the same route RocketBatteryClickListener takes with a different number.
 */
package app.ui.rocket;

import android.view.View;

import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.rocket.RocketFragment;

public final class RocketTemperatureClickListener implements View.OnClickListener {
    public final RocketFragment fragment;
    public RocketTemperatureClickListener(final RocketFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        // The host must be MainActivity, or the cast throws ClassCastException. Navigates with
        // type 3 and no extra argument.
        ((MainActivity)fragment.getActivity()).navigateToType(3, null);
    }
}
