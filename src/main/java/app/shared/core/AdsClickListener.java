/*
 * Sends a click on the toolbar's ads button to PermissionHelper.showAd with the held MainActivity
 * and the tag "main"; the listener keeps no other state.
 */
package app.shared.core;

import android.view.View;

import app.util.PermissionHelper;
import mobile.expert.app.MainActivity;

/**
 * The toolbar's ads button: opens the premium offer.
 */
public final class AdsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AdsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PermissionHelper.showAd(activity, "main");
    }
}
