/*
 * Refreshes the start screen's junk-cleaning badge and clean call-to-action text from the
 * fragment's junk size, and does so only while the fragment is active. It reads the stored clean
 * time from the CTA repository's preferences to decide whether enough time has passed to show the
 * badge.
 */
package app.ui.startscreen.updates;

import common.core.util.Analytics;

import android.view.View;

import mobile.expert.app.R;
import mobile.expert.app.ui.startscreen.StartScreenFragment;
import mobile.expert.app.views.CTAView;

public final class StartScreenCleanUpdater implements Runnable {
	public final StartScreenFragment.JunkScanListener host;

	public StartScreenCleanUpdater(StartScreenFragment.JunkScanListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		final StartScreenFragment fragment = host.fragment;
		// When the fragment is inactive, nothing is touched, so the badge keeps whatever
		// visibility it last had.
		if (fragment.isActive) {
			// at least 200 MB
			boolean needsClean = fragment.junkSize / 1024L / 1024L >= 200L;
			// and at least 30 minutes since the stored clean time
			if (needsClean && System.currentTimeMillis() - fragment.ctaProvider.repository.preferences.getLong("cta_pref_clean") >= 1800000L) {
				// The integer divisions truncate. 209,715,200 bytes gives exactly 200 and shows
				// the badge, while one byte fewer gives 199 and hides it. Number and unit are
				// joined with no space between them.
				fragment.cleanerBadge.setText(Analytics.formatSizeNumber(fragment.junkSize) + Analytics.formatSizeUnit(fragment.junkSize));
				fragment.cleanerBadge.setVisibility(View.VISIBLE);
			}
			else {
				fragment.cleanerBadge.setVisibility(View.INVISIBLE);
			}

			// The CTA text is rewritten only while the CTA is in the clean state, so other CTA
			// states keep their own text.
			if(fragment.ctaView.getCtaValue() != null && fragment.ctaView.getCtaValue() instanceof CTAView.CtaState.CleanState) {
				String text = fragment.getString(R.string.start_screen_cta_text_top_permission_on_clean, Analytics.formatSizeNumber(fragment.junkSize), Analytics.formatSizeUnit(fragment.junkSize));
				fragment.ctaView.textView.setText(text);
			}
		}
	}
}
