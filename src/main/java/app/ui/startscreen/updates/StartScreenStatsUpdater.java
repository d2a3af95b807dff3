/*
 * Refreshes the start screen's device statistics each time it receives a value. First it sets the
 * RAM and storage progress bars and labels from the fragment's device stats. Next it sets the
 * boost, battery, cooling and notification badges from their thresholds, using battery readings
 * held in static fields of BatteryTempReceiver. Last, it updates the boost CTA text when that CTA
 * is showing.
 */
package app.ui.startscreen.updates;

import android.text.Html;
import android.view.View;

import io.reactivex.functions.Consumer;
import j.a.a.model.boost.NotificationInfo;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;
import mobile.expert.app.ui.startscreen.StartScreenFragment;
import mobile.expert.app.views.CTAView;

import java.util.ArrayList;

public final class StartScreenStatsUpdater implements Consumer<Long> {
	public final StartScreenFragment fragment;

	public StartScreenStatsUpdater(StartScreenFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void accept(Long result) {
		double ramPercent = fragment.deviceStats.getMemoryUsedPercent();
		// Progress is rounded, but the badge threshold below uses the raw value. At 79.6 the bar
		// shows 80, yet the boost badge stays hidden because 79.6 < 80.0.
		fragment.ramProgress.setProgress((int)Math.round(ramPercent));
		// The label shows the unrounded value, such as "79.6". The percent sign is appended
		// outside the string resource and before the HTML parsing.
		fragment.ramText.setText(Html.fromHtml(fragment.getString(R.string.start_screen_txt_ram, String.valueOf(ramPercent)) + "%"));
		fragment.romProgress.setProgress((int)Math.round(fragment.deviceStats.getStorageUsedPercent()));
		fragment.romText.setText(Html.fromHtml(fragment.getString(R.string.start_screen_txt_rom, String.valueOf(fragment.deviceStats.getStorageUsedPercent())) + "%"));

		boolean boostNeeded = ramPercent >= 80.0;
		if (boostNeeded) {
			fragment.boostBadge.setText(ramPercent + "%");
			fragment.boostBadge.setVisibility(View.VISIBLE);
		}
		else {
			fragment.boostBadge.setVisibility(View.INVISIBLE);
		}

		// A level of 20 still counts as low. 21 hides the badge.
		boolean lowBattery = BatteryTempReceiver.batteryLevel <= 20;
		if (lowBattery) {
			fragment.batteryBadge.setText(BatteryTempReceiver.batteryLevel + "%");
			fragment.batteryBadge.setVisibility(View.VISIBLE);
		}
		else {
			fragment.batteryBadge.setVisibility(View.INVISIBLE);
		}

		// Both conditions must hold: 31 degrees or more, and not reported as artificially cooled
		// for this context.
		boolean needsCooling = BatteryTempReceiver.batteryTemperature >= 31 && !BatteryTempReceiver.isArtificiallyCooled(fragment.getContext());
		if (needsCooling) {
			fragment.coolBadge.setText(BatteryTempReceiver.formatTemperature());
			fragment.coolBadge.setVisibility(View.VISIBLE);
		}
		else {
			fragment.coolBadge.setVisibility(View.INVISIBLE);
		}

		// With nothing stored the badge is hidden. Zero readable items also hide it.
		if (!fragment.storedNotifications.isEmpty()) {
			ArrayList<NotificationInfo> notificationList = fragment.storedNotifications.getNotifications();
			fragment.notificationBadge.setText(String.valueOf(notificationList.size()));
			boolean hasItems = notificationList.size() > 0;
			fragment.notificationBadge.setVisibility(hasItems ? View.VISIBLE : View.INVISIBLE);
		}
		else {
			fragment.notificationBadge.setVisibility(View.INVISIBLE);
		}

		if(fragment.ctaView.getCtaValue() != null && fragment.ctaView.getCtaValue() instanceof CTAView.CtaState.BoostCta) {
			// The CTA uses the rounded percentage, so 79.6 appears as "80%", even though the badge
			// above is hidden at that value.
			String text = fragment.getString(R.string.start_screen_cta_text_top_boost, Math.round(ramPercent) + "%");
			fragment.ctaView.textView.setText(text);
		}
	}
}
