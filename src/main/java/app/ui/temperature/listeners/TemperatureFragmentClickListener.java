/*
 * Starts the temperature scan on the fragment when the bound view is tapped.
 */
package app.ui.temperature.listeners;

import android.view.View;

import mobile.expert.app.ui.temperature.TemperatureFragment;

public final class TemperatureFragmentClickListener implements View.OnClickListener {
	public final TemperatureFragment fragment;

	public TemperatureFragmentClickListener(TemperatureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// No event is logged here, unlike the result and guide listeners.
		fragment.startScanning();
	}
}
